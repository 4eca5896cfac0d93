/*
 * One returned item: its record id and trace code, the batch and category it belongs to, and who
 * recorded the return and when. It is read only through getters and is Serializable for Intent
 * extras.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 一条退货记录
 */
public class RejectInfo implements Serializable {
    int rejected_id;
    String trace_code;
    String batch_name;
    String category_name;
    String create_time;
    String create_user_name;

    public int getRejected_id() {
        return rejected_id;
    }

    public String getTrace_code() {
        return trace_code;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }
}
