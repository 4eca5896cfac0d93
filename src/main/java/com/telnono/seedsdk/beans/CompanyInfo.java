/*
 * Holds one company record: ids for the company, area and managing user, and the manager's mobile,
 * name and password string. It also keeps descriptive text: name, type, credit code, license code,
 * address, profile, contact person, phone and creation time. Each accessor moves one value in or
 * out with no checks. Fields are declared after some accessors, which Java allows because member
 * order does not matter.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyInfo implements Serializable {
    private int company_id;//企业id
    private int area_id;//地区id
    private String company_name;

    public String getManage_user_mobile() {
        return manage_user_mobile;
    }

    public void setManage_user_mobile(String manage_user_mobile) {
        this.manage_user_mobile = manage_user_mobile;
    }

    /**
     * Returns manage_user_pswd exactly as it was set; it is an ordinary instance field, so Java
     * serialization writes it out with the rest of the object.
     */
    public String getManage_user_pswd() {
        return manage_user_pswd;
    }

    public void setManage_user_pswd(String manage_user_pswd) {
        this.manage_user_pswd = manage_user_pswd;
    }

    private String manage_user_mobile;
    private String manage_user_pswd;
    private String manage_user_name;
    private int manage_user_id;

    public String getManage_user_name() {
        return manage_user_name;
    }

    public void setManage_user_name(String manage_user_name) {
        this.manage_user_name = manage_user_name;
    }

    public int getManage_userId() {
        return manage_user_id;
    }

    public void setManage_userId(int manage_user_id) {
        this.manage_user_id = manage_user_id;
    }


    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
    }

    public int getAreaId() {
        return area_id;
    }

    public void setAreaId(int area_id) {
        this.area_id = area_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getCompany_type() {
        return company_type;
    }

    public void setCompany_type(int company_type) {
        this.company_type = company_type;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getLicense_code() {
        return license_code;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCompany_info() {
        return company_info;
    }

    public void setCompany_info(String company_info) {
        this.company_info = company_info;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * company_type is a bare int code; unlike the code/name pairs in CategoryInfo, no matching
     * name field exists here.
     */
    private int company_type;//企业类型
    private String credit;//统一社会信用代码
    private String license_code;//机构编号
    private String addr;//公司地址
    private String company_info;//公司简介
    private String linkman;//联系人
    private String phone;//联系电话
    /**
     * create_time is plain text, stored and returned unparsed.
     */
    private String create_time;//创建时间
}
