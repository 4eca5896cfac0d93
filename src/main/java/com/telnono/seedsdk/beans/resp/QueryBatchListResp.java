/*
 * Response list whose elements are BatchInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryBatchListResp extends BaseList<BatchInfo> {
}
