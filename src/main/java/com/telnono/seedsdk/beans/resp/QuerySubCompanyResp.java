package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CompanySubInfo;
import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 查询子公司返回
 */
public class QuerySubCompanyResp extends BaseList<CompanySubInfo> {
}
