package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.PacketDetail;
import com.telnono.seedsdk.beans.base.BasePageT;

/**
 * 查询小包装详情
 */
public class QueryPacketDetailResp extends BasePageT<PacketDetail> {
}
