package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.PutInInfo;
import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 查询入库单列表返回
 */
public class QueryPutInResp extends BaseList<PutInInfo> {
}
