/*
 * Paged response of RelationInfo items, using BasePageT's string-backed page fields.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.RelationInfo;
import com.telnono.seedsdk.beans.base.BasePageT;

public class QueryRelationResp extends BasePageT<RelationInfo> {
}
