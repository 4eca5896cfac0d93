/*
 * Adds outbound-specific data to the BaseInOut fields: an int out-type code and the buyer
 * company's id and name, each with plain accessors.
 */
package com.telnono.seedsdk.beans;

import com.telnono.seedsdk.beans.base.BaseInOut;

/**
 * 出入库信息类
 */
public class PutOutInfo extends BaseInOut {

    private int putout_type;//出库类型
    /**
     * Unlike the int company ids elsewhere in these beans, this id is a String, so it is stored
     * and returned without any numeric conversion.
     */
    private String saleto_company_id;
    private String saleto_company_name;

    public String getSaleto_company_name() {
        return saleto_company_name;
    }

    public void setSaleto_company_name(String saleto_company_name) {
        this.saleto_company_name = saleto_company_name;
    }

    public int getPutoutType() {
        return putout_type;
    }

    public void setPutoutType(int putout_type) {
        this.putout_type = putout_type;
    }

    public String getSaletoCompanyId() {
        return saleto_company_id;
    }

    public void setSaletoCompanyId(String saleto_company_id) {
        this.saleto_company_id = saleto_company_id;
    }

}
