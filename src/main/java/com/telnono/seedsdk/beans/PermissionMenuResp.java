package com.telnono.seedsdk.beans;

import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 用户的菜单权限id
 */
public class PermissionMenuResp extends BaseList<Integer> {
}
