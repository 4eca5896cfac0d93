/*
 * Response list whose elements are StorageInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.StorageInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryStorageListResp extends BaseList<StorageInfo> {
}
