/*
 * Extends OpInItem with the companies an outgoing item is sold to. They are stored as two Strings,
 * ids and names, which the class neither splits nor keeps aligned.
 */
package com.telnono.seedsdk.beans;

public class OpOutItem extends OpInItem {

    String saleto_company_ids;
    String saleto_company_names;

    public String getSaleto_company_ids() {
        return saleto_company_ids;
    }

    public void setSaleto_company_ids(String saleto_company_ids) {
        this.saleto_company_ids = saleto_company_ids;
    }

    public String getSaleto_company_names() {
        return saleto_company_names;
    }

    public void setSaleto_company_names(String saleto_company_names) {
        this.saleto_company_names = saleto_company_names;
    }
}
