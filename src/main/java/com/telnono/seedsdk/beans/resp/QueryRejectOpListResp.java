/*
 * Response list whose elements are RejectOpInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.RejectOpInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryRejectOpListResp extends BaseList<RejectOpInfo> {
}
