/*
 * Gathers trace data for one batch: batch and variety identity, approval code, the packing user
 * and time, total weight, and the variety type code and name. It also holds a list of InspectInfo
 * records. The class only stores these values; nothing here fills, filters or sorts the list.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 追溯信息
 */
public class TraceInfo implements Serializable {
    private int batch_id;//批次id
    private String batch_name;//批次名称
    private int category_id;//品种id
    private String category_name;//品种名称
    private String approval_code;//审批编号
    /**
     * pack_user_id and pack_user_name are set separately, and nothing keeps them in step.
     */
    private int pack_user_id;//包装 流通
    private String pack_user_name;
    private String pack_time;// 包装时间
    private float total_weight; // 总重量
    private String category_type_name;

    public float getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(float total_weight) {
        this.total_weight = total_weight;
    }

    public int getCategoryType() {
        return category_type;
    }

    public void setCategoryType(int category_type) {
        this.category_type = category_type;
    }

    private int category_type;


    /**
     * inspects is null until setInspects is called. setInspects keeps the caller's list reference
     * and getInspects returns that same list, so changes made through either side show in both.
     * InspectInfo is Serializable, but serializing a TraceInfo also needs the list object itself
     * to be serializable.
     */
    private List<InspectInfo> inspects;

    public List<InspectInfo> getInspects() {
        return inspects;
    }

    public void setInspects(List<InspectInfo> inspects) {
        this.inspects = inspects;
    }

    public int getBatchId() {
        return batch_id;
    }

    public void setBatchId(int batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getApproval_code() {
        return approval_code;
    }

    public void setApproval_code(String approval_code) {
        this.approval_code = approval_code;
    }

    public int getPackUserId() {
        return pack_user_id;
    }

    public void setPackUserId(int pack_user_id) {
        this.pack_user_id = pack_user_id;
    }

    public String getPack_user_name() {
        return pack_user_name;
    }

    public void setPack_user_name(String pack_user_name) {
        this.pack_user_name = pack_user_name;
    }

    public String getPack_time() {
        return pack_time;
    }

    public void setPack_time(String pack_time) {
        this.pack_time = pack_time;
    }

    public String getCategory_type_name() {
        return category_type_name;
    }

    public void setCategory_type_name(String category_type_name) {
        this.category_type_name = category_type_name;
    }
}
