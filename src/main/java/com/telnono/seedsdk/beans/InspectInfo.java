/*
 * Records one inspection of a batch: inspector, date, image reference, free text and creator data.
 * It also stores measured values for germination, purity, thousand-grain weight, water and clarity
 * as floats. Values are stored as given with no range checks, so percentages and weights keep
 * whatever scale the caller uses.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

public class InspectInfo implements Serializable {

    private int inspect_id;

    public int getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(int batch_id) {
        this.batch_id = batch_id;
    }

    /**
     * batch_id, inspect_context, inspect_person and inspection_img are package-private, so code in
     * this package can set them without the accessors; inspect_context has no accessor at all.
     */
    int batch_id;
    private int create_user_id;//创建用户id
    String inspect_context;
    private String create_time;//创建时间
    /**
     * inspect_date and create_time are independent strings; neither is parsed or compared here.
     */
    private String inspect_date;
    private String create_user_name;
    String inspect_person; // 检测人

    public String getInspection_img() {
        return inspection_img;
    }

    public void setInspection_img(String inspection_img) {
        this.inspection_img = inspection_img;
    }

    public String getInspect_person() {
        return inspect_person;
    }

    public void setInspect_person(String inspect_person) {
        this.inspect_person = inspect_person;
    }

    public float getClarity() {
        return clarity;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
    }

    String inspection_img;

    /**
     * The float measurements default to 0.0f when unset, which reads the same as a measured zero.
     */
    private float clarity; // 清洁度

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

    public float getGermination() {
        return germination;
    }

    public void setGermination(float germination) {
        this.germination = germination;
    }

    public int getInspectId() {
        return inspect_id;
    }

    public void setInspectId(int inspect_id) {
        this.inspect_id = inspect_id;
    }

    public float getPurity() {
        return purity;
    }

    public void setPurity(float purity) {
        this.purity = purity;
    }

    public float getThousand_weight() {
        return thousand_weight;
    }

    public void setThousand_weight(float thousand_weight) {
        this.thousand_weight = thousand_weight;
    }

    //发芽率
    private float germination;
    //纯度
    private float purity;
    //千粒重
    private float thousand_weight;
    //含水量
    private float water;

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public String getInspect_date() {
        return inspect_date;
    }

    public void setInspect_date(String inspect_date) {
        this.inspect_date = inspect_date;
    }
}
