/*
 * Paged response of OpOutItem entries, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.OpOutItem;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryOpOutResp extends BasePageT<OpOutItem> {
}
