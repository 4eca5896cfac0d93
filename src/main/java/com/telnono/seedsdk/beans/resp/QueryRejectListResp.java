/*
 * Response list whose elements are RejectInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.RejectInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryRejectListResp extends BaseList<RejectInfo> {
}
