/*
 * Paged response of UserInfo items, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryUsersResp extends BasePageT<UserInfo> {
}
