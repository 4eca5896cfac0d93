/*
 * Response list whose elements are CategoryType; adds nothing to BaseList.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.CategoryType;
import com.telnono.seedsdk.beans.base.BaseList;

public class QueryCategoryTypeResp extends BaseList<CategoryType> {
}
