/*
 * Serializable bean carrying one category's details: numeric ids and codes for category, label,
 * style, type, parent type and company, each paired with a text name where one exists, plus
 * creator data, growth place, range and season, a license code and fourteen numbered key strings.
 * Every accessor stores or returns its field unchanged, with no validation or conversion. The
 * fields are package-private, so code in the same package can read and write them without the
 * accessors.
 */
package com.telnono.seedsdk.beans.resp;

import java.io.Serializable;

public class CategoryDetail implements Serializable {

    /**
     * Unset int fields read as 0 and unset strings as null, so a zero id cannot be told apart from
     * a missing one.
     */
    int category_id;
    int category_label;
    String category_label_name;
    String category_name;
    int category_style;
    String category_style_name;
    int category_type;
    String category_type_name;
    int company_id;
    /**
     * create_time is an unparsed string; its format is whatever the setter or serializer put in.
     */
    String create_time;
    int create_user_id;
    String create_user_name;
    String growth_place;
    String growth_range;
    String growth_season;

    /**
     * Fourteen numbered strings from s1key1 to s6key2: s4 has four keys, s5 has five, s6 has two,
     * and s1 to s3 have one each.
     */
    String  s1key1;
    String s2key1;
    String s3key1;
    String s4key1;
    String s4key2;
    String s4key3;
    String s4key4;
    String s5key1;
    String s5key2;
    String s5key3;
    String s5key4;
    String s5key5;
    String s6key1;
    String s6key2;

    /**
     * license_code is text, so leading zeros or letters in it survive unchanged.
     */
    String license_code;
    int parent_category_type;
    String parent_category_type_name;

    public String getS6key2() {
        return s6key2;
    }

    public void setS6key2(String s6key2) {
        this.s6key2 = s6key2;
    }

    public String getLicense_code() {
        return license_code;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    /**
     * These int accessors use camelCase names, so bean-property tools see categoryLabel while
     * field-based serializers see category_label; the same split holds for categoryId,
     * categoryStyle and categoryType.
     */
    public int getCategoryLabel() {
        return category_label;
    }

    public void setCategoryLabel(int category_label) {
        this.category_label = category_label;
    }

    public String getCategory_label_name() {
        return category_label_name;
    }

    public void setCategory_label_name(String category_label_name) {
        this.category_label_name = category_label_name;
    }

    public String getGrowth_season() {
        return growth_season;
    }

    public void setGrowth_season(String growth_season) {
        this.growth_season = growth_season;
    }

    /**
     * getCategoryId returns the numeric id; the matching text is category_name, held separately.
     */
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

    public int getCategoryStyle() {
        return category_style;
    }

    public void setCategoryStyle(int category_style) {
        this.category_style = category_style;
    }

    public String getCategory_style_name() {
        return category_style_name;
    }

    public void setCategory_style_name(String category_style_name) {
        this.category_style_name = category_style_name;
    }

    public int getCategoryType() {
        return category_type;
    }

    public void setCategoryType(int category_type) {
        this.category_type = category_type;
    }

    public String getCategory_type_name() {
        return category_type_name;
    }

    public void setCategory_type_name(String category_type_name) {
        this.category_type_name = category_type_name;
    }

    /**
     * company_id, create_user_id and parent_category_type keep snake_case accessor names, unlike
     * the camelCase category accessors above.
     */
    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getGrowth_place() {
        return growth_place;
    }

    public void setGrowth_place(String growth_place) {
        this.growth_place = growth_place;
    }

    public String getGrowth_range() {
        return growth_range;
    }

    public void setGrowth_range(String growth_range) {
        this.growth_range = growth_range;
    }

    /**
     * parent_category_type is a separate int from category_type; setting one never changes the
     * other.
     */
    public int getParent_category_type() {
        return parent_category_type;
    }

    public void setParent_category_type(int parent_category_type) {
        this.parent_category_type = parent_category_type;
    }

    public String getParent_category_type_name() {
        return parent_category_type_name;
    }

    public void setParent_category_type_name(String parent_category_type_name) {
        this.parent_category_type_name = parent_category_type_name;
    }

    /**
     * Each numbered key accessor stores its string as given; nothing here checks that related keys
     * are set together.
     */
    public String getS1key1() {
        return s1key1;
    }

    public void setS1key1(String s1key1) {
        this.s1key1 = s1key1;
    }

    public String getS2key1() {
        return s2key1;
    }

    public void setS2key1(String s2key1) {
        this.s2key1 = s2key1;
    }

    public String getS3key1() {
        return s3key1;
    }

    public void setS3key1(String s3key1) {
        this.s3key1 = s3key1;
    }

    public String getS4key1() {
        return s4key1;
    }

    public void setS4key1(String s4key1) {
        this.s4key1 = s4key1;
    }

    public String getS4key2() {
        return s4key2;
    }

    public void setS4key2(String s4key2) {
        this.s4key2 = s4key2;
    }

    public String getS4key3() {
        return s4key3;
    }

    public void setS4key3(String s4key3) {
        this.s4key3 = s4key3;
    }

    public String getS4key4() {
        return s4key4;
    }

    public void setS4key4(String s4key4) {
        this.s4key4 = s4key4;
    }

    public String getS5key1() {
        return s5key1;
    }

    public void setS5key1(String s5key1) {
        this.s5key1 = s5key1;
    }

    public String getS5key2() {
        return s5key2;
    }

    public void setS5key2(String s5key2) {
        this.s5key2 = s5key2;
    }

    public String getS5key3() {
        return s5key3;
    }

    public void setS5key3(String s5key3) {
        this.s5key3 = s5key3;
    }

    public String getS5key4() {
        return s5key4;
    }

    public void setS5key4(String s5key4) {
        this.s5key4 = s5key4;
    }

    public String getS5key5() {
        return s5key5;
    }

    public void setS5key5(String s5key5) {
        this.s5key5 = s5key5;
    }

    /**
     * The s6key1 accessors come last, while those for s6key2 appear near the top of the class,
     * before license_code.
     */
    public String getS6key1() {
        return s6key1;
    }

    public void setS6key1(String s6key1) {
        this.s6key1 = s6key1;
    }
}
