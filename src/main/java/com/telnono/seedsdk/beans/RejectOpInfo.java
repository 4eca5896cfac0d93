/*
 * One return operation covering count codes, identified by op_id and shown by its first returned
 * code, with its creator and creation time; read-only and Serializable.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 一次退货操作
 */
public class RejectOpInfo implements Serializable {
    int op_id;
    String trace_code;//第一个退货码
    int count;
    String create_time;
    String create_user_name;

    public int getOp_id() {
        return op_id;
    }

    public String getTrace_code() {
        return trace_code;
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
