/*
 * Carries the id and name of one subordinate company; both fields are read only through getters.
 */
package com.telnono.seedsdk.beans;

/**
 * 下级单位（出库去向）
 */
public class CompanySubInfo {
    int sub_company_id;
    String sub_company_name;

    public int getSubCompanyId() {
        return sub_company_id;
    }

    public String getSub_company_name() {
        return sub_company_name;
    }
}
