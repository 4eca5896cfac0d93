/*
 * Paged response of CodeInfo items, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryCodeResp extends BasePageT<CodeInfo> {
}
