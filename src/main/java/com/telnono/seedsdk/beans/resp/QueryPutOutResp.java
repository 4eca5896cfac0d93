/*
 * Response list whose elements are PutOutInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.PutOutInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryPutOutResp extends BaseList<PutOutInfo> {
}
