/*
 * Paged response of OpInItem entries, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.OpInItem;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryOpInResp extends BasePageT<OpInItem> {
}
