/*
 * One stock-in or stock-out record: trace code, batch and category, total weight with its unit
 * name, pack type name, and creator and time. It is a concrete Serializable class, so records of
 * either direction can share these fields and getters.
 */
package com.telnono.seedsdk.beans.base;

import java.io.Serializable;

/**
 * 一条出入库记录
 */
public class BaseInOut implements Serializable {
    String trace_code;
    String batch_name;
    String category_name;
    /**
     * The weight is a bare float, and its unit comes separately in unit_name.
     */
    float total_weight;
    String unit_name;
    String batch_pack_type_name;
    String create_time;
    String create_user_name;

    public String getTrace_code() {
        return trace_code;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public float getTotalWeight() {
        return total_weight;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getBatch_pack_type_name() {
        return batch_pack_type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }
}
