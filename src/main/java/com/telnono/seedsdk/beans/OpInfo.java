/*
 * One packing operation: the large-pack code, the batch and category packed, how many small packs
 * went in, and who created it and when. Its fields have no setters, so it is read only through
 * getters, and it is Serializable so it can be passed in Intent extras.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 一次包装操作（大包封包）
 */
public class OpInfo implements Serializable {
    int op_id;
    String trace_code_start;//大包码，退货的带_back
    String batch_name;
    String category_name;
    int count;//小包数
    String create_time;
    String create_user_name;

    public int getOp_id() {
        return op_id;
    }

    public String getTrace_code_start() {
        return trace_code_start;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }
}
