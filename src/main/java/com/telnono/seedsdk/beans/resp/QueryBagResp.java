package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.BigBagRecord;
import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 查询大包装记录
 */
public class QueryBagResp extends BaseList<BigBagRecord> {

}
