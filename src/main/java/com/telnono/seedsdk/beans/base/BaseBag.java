/*
 * Abstract Serializable base holding a creation time, creator id and name, and a sale status for
 * subclasses; accessors store and return the values unchanged.
 */
package com.telnono.seedsdk.beans.base;

import java.io.Serializable;

public abstract class BaseBag implements Serializable {
    private String create_time;
    private int create_user_id;
    private String create_user_name;
    private int sale_status;

    /**
     * The int accessors use camelCase names, so bean tools see saleStatus and createUserId while
     * field-based serializers see the snake_case fields.
     */
    public int getSaleStatus() {
        return sale_status;
    }

    public void setSaleStatus(int sale_status) {
        this.sale_status = sale_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCreateUserId() {
        return create_user_id;
    }

    public void setCreateUserId(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }
}
