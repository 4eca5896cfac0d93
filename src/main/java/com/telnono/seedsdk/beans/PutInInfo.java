package com.telnono.seedsdk.beans;

import com.telnono.seedsdk.beans.base.BaseInOut;

/**
 * 出入库信息类
 */
public class PutInInfo extends BaseInOut {
}
