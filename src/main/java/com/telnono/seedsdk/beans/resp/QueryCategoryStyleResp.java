/*
 * Response list whose elements are CategoryStyle; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CategoryStyle;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryCategoryStyleResp extends BaseList<CategoryStyle> {
}
