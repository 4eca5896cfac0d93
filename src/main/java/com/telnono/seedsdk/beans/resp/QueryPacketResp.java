package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.SmallBagRecord;
import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 查询小包装记录
 */
public class QueryPacketResp extends BaseList<SmallBagRecord> {

}
