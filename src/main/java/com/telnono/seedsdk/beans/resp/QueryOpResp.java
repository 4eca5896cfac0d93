package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.OpInfo;
import com.telnono.seedsdk.beans.base.BasePageT;

/**
 * 查询操作员列表
 */
public class QueryOpResp extends BasePageT<OpInfo> {
}
