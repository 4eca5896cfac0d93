/*
 * Response list whose elements are CategoryLabel; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CategoryLabel;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryCategoryLabelResp extends BaseList<CategoryLabel> {
}
