/*
 * Carries one seed variety record: its ids, approval code, growth season, range and place, and
 * numeric label, type and style codes, each paired with a display name. It also holds creator data
 * and a quarantine certificate number. Every accessor only reads or writes one field. The numeric
 * codes and their *_name strings are set independently, so nothing keeps a code and its name in
 * step, and a caller that changes one must also set the other. Fields hold Java defaults (0 or
 * null) until set.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 品种信息
 */
public class CategoryInfo implements Serializable {

    /**
     * quar_cert_num is package-private, so classes in this package can read or set it without the
     * accessors.
     */
    String quar_cert_num;

    public String getQuar_cert_num() {
        return quar_cert_num;
    }

    public void setQuar_cert_num(String quar_cert_num) {
        this.quar_cert_num = quar_cert_num;
    }

    private int category_id;//品种id
    private String category_name;//品种名称
    private int company_id;//公司id
    private String approval_code;//审批编号
    private String growth_season;
    /**
     * category_label, category_type and category_style are plain ints here. CategoryLabel and
     * CategoryStyle hold the same kind of int/name pair as separate objects, but this class does
     * not reference those types.
     */
    private int category_label;
    private int category_type;
    private int category_style;//品种类型
    private String category_label_name;
    private String category_style_name;//品种类型
    private String category_type_name;
    private String growth_range;
    private String growth_place;
    /**
     * create_time is a plain String, stored and returned without parsing.
     */
    private String create_time;//创建时间
    private int create_user_id;//创建用户id
    private String create_user_name;


    /**
     * Accessor spelling is mixed: some use the snake_case field name (getCategory_style) and
     * others camel case (getCategoryId). JavaBeans introspection derives property names from these
     * method names, so renaming an accessor changes the property name that reflection-based code
     * sees.
     */
    public int getCategory_style() {
        return category_style;
    }

    public void setCategory_style(int category_style) {
        this.category_style = category_style;
    }

    public String getCategory_style_name() {
        return category_style_name;
    }

    public void setCategory_style_name(String category_style_name) {
        this.category_style_name = category_style_name;
    }

    public String getGrowth_season() {
        return growth_season;
    }

    public void setGrowth_season(String growth_season) {
        this.growth_season = growth_season;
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

    public String getApprovalCode() {
        return approval_code;
    }

    public void setApprovalCode(String approval_code) {
        this.approval_code = approval_code;
    }

    public int getCategoryLabel() {
        return category_label;
    }

    public void setCategoryLabel(int category_label) {
        this.category_label = category_label;
    }

    public int getCategoryType() {
        return category_type;
    }

    public void setCategoryType(int category_type) {
        this.category_type = category_type;
    }

    public String getCategory_label_name() {
        return category_label_name;
    }

    public void setCategory_label_name(String category_label_name) {
        this.category_label_name = category_label_name;
    }

    public String getCategory_type_name() {
        return category_type_name;
    }

    public void setCategory_type_name(String category_type_name) {
        this.category_type_name = category_type_name;
    }

    public String getGrowth_range() {
        return growth_range;
    }

    public void setGrowth_range(String growth_range) {
        this.growth_range = growth_range;
    }

    public String getGrowth_place() {
        return growth_place;
    }

    public void setGrowth_place(String growth_place) {
        this.growth_place = growth_place;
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

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }
}
