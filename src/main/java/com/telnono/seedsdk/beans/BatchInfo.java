/*
 * Holds one seed batch record as plain fields with get/set pairs and no logic: ids and names for
 * the batch, its variety and company, who created it and when, plus packaging data (weight,
 * per-package specs, unit, pack type, shelf life). Nothing is validated or derived, so unset ints
 * and floats read as 0 and unset strings as null. The class is Serializable with no declared
 * serialVersionUID, so the JVM computes its stream identity from the class shape. Adding, removing
 * or retyping a field therefore stops previously serialized objects from being read back.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 批次信息
 */
public class BatchInfo implements Serializable {

    private int batch_id;//批次id
    private String batch_name;//批次名称
    private int category_id;//品种id
    private String category_name;//品种名称
    private int company_id;//公司id
    /**
     * create_time is kept as a String, not a date type, so whatever format the caller supplies is
     * stored and returned unparsed.
     */
    private String create_time;//创建时间
    private int create_user_id;//创建user_id
    private String create_user_name;//创建人姓名
    private float weight;
    /**
     * specs is only a raw int; nothing in this class relates it to weight, unit or unit_name.
     */
    private int specs;//每个包装的规格
    private int unit;
    private String unit_name;
    private int pack_type;
    private int shelf_life;

    public int getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(int shelf_life) {
        this.shelf_life = shelf_life;
    }

    public int getPackType() {
        return pack_type;
    }

    public void setPackType(int pack_type) {
        this.pack_type = pack_type;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getSpecs() {
        return specs;
    }

    public void setSpecs(int specs) {
        this.specs = specs;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getBatch_id() {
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

    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCreate_userId() {
        return create_user_id;
    }

    public void setCreate_userId(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    /**
     * B_0 to B_3 are final instance fields, not static ones, so every object carries its own copy
     * and serialization writes them out along with the other fields.
     */
    public final int B_0 = 0;
    public final int B_1 = 1;
    public final int B_2 = 2;
    public final int B_3 = 3;
}
