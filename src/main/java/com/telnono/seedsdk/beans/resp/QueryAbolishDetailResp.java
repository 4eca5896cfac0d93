package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 一次废除的全部追溯码
 */
public class QueryAbolishDetailResp extends BaseList<String> {
}
