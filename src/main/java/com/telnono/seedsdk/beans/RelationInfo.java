/*
 * One relation: relation_count serials starting at relation_code_start, tied to a batch and its
 * category, with the pack_count and putin_count reached so far. The start is a bare serial, so a
 * full code needs the code batch's prefix and two-digit year in front of it, as
 * RelationDetailAdapter does.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 关联信息：一段二维码关联到一个批次
 */
public class RelationInfo implements Serializable {
    int relation_id;
    long relation_code_start;//起始序号
    int relation_count;
    int batch_id;
    String batch_name;
    int category_id;
    String category_name;
    int pack_count;
    int putin_count;

    public int getRelation_id() {
        return relation_id;
    }

    public long getRelation_code_start() {
        return relation_code_start;
    }

    public int getRelation_count() {
        return relation_count;
    }

    public int getBatch_id() {
        return batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getPack_count() {
        return pack_count;
    }

    public int getPutin_count() {
        return putin_count;
    }
}
