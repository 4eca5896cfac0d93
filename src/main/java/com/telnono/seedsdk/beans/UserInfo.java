/*
 * Profile of one user: ids, name, user type, the company it belongs to with that company's name
 * and type, mobile number and creation time. Only the company name and mobile have setters, so
 * they are the only values that can change on an instance after it is filled. The class is
 * Serializable so it fits in Intent extras.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    int user_id;
    String user_name;
    int user_type;//1 管理员 2 普通用户
    int company_id;
    String company_name;
    int company_type;
    String mobile;
    String create_time;

    public int getUserId() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUserType() {
        return user_type;
    }

    public int getCompanyId() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getCompanyType() {
        return company_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreate_time() {
        return create_time;
    }
}
