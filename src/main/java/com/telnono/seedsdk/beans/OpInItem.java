/*
 * Read-only record of one stock-in operation: its id, the names of its categories and batches, the
 * total amount, and who created it and when. It is Serializable, so it can be put in Intent
 * extras.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 一次入库操作
 */
public class OpInItem implements Serializable {
    int op_id;
    String category_names;
    String batch_names;
    int total_amount;
    String create_time;
    String create_user_name;

    public int getOp_id() {
        return op_id;
    }

    public String getCategory_names() {
        return category_names;
    }

    public String getBatch_names() {
        return batch_names;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }
}
