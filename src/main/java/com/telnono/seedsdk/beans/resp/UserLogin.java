/*
 * Login answer: the session token, the user's id and type, the company type, and the ids of the
 * menus the user may open, each read through a getter.
 */
package com.telnono.seedsdk.beans.resp;

import java.util.List;

/**
 * 登录返回
 */
public class UserLogin {
    String user_token;
    int user_id;
    int user_type;
    int company_type;
    List<Integer> menus;//有权限的菜单id

    public String getUser_token() {
        return user_token;
    }

    public int getUserId() {
        return user_id;
    }

    public int getUserType() {
        return user_type;
    }

    public int getCompanyType() {
        return company_type;
    }

    public List<Integer> getMenus() {
        return menus;
    }
}
