/*
 * Paged response of CompanyInfo items, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryCompanyResp extends BasePageT<CompanyInfo> {
}
