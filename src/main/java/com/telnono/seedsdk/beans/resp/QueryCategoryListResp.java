/*
 * Response list whose elements are CategoryInfo; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryCategoryListResp extends BaseList<CategoryInfo> {
}
