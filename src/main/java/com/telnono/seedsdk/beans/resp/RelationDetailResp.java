/*
 * Serializable bean holding a batch id and name, a category label and label name, category and
 * style names, growth place, range and season, an inspection date, packing type, shelf life,
 * specs, unit name, weight and thirteen numbered key strings. Each accessor stores or returns its
 * field unchanged, with no validation. The fields are package-private, so code in the same package
 * can use them without the accessors.
 */
package com.telnono.seedsdk.beans.resp;

import java.io.Serializable;

public class RelationDetailResp implements Serializable {

   /**
    * Int fields read as 0 when unset, so a batch_id, pack_type, shelf_life or specs of 0 looks the
    * same as a missing value.
    */
   int batch_id;
   String batch_name;
   int category_label;
   String category_label_name;
   String category_name;
   String category_style_name;
   String growth_place;
   String growth_range;
   String growth_season;
   /**
    * inspect_date is an unparsed string; nothing here checks its format.
    */
   String inspect_date;
   int pack_type;
   int shelf_life;
   int specs;
   String unit_name;
   /**
    * weight is a float, which holds about seven significant digits; for example, 16777217 is
    * stored and returned as 16777216.0.
    */
   float weight;
   /**
    * Thirteen numbered key strings from s1key1 to s6key1; unlike CategoryDetail, this class has no
    * s6key2.
    */
   String s1key1;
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
    /**
     * pack_type and shelf_life have camelCase accessors, so bean tools see packType and shelfLife
     * while field-based serializers see the snake_case names.
     */
    public int getPackType() {
        return pack_type;
    }

    public void setPackType(int pack_type) {
        this.pack_type = pack_type;
    }

    public int getShelfLife() {
        return shelf_life;
    }

    public void setShelfLife(int shelf_life) {
        this.shelf_life = shelf_life;
    }

    /**
     * The remaining accessors keep snake_case names such as getBatch_id.
     */
    public int getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(int batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    /**
     * Only category_label is numeric here; style appears by name alone, with no style id field.
     */
    public int getCategory_label() {
        return category_label;
    }

    public void setCategory_label(int category_label) {
        this.category_label = category_label;
    }

    public String getCategory_label_name() {
        return category_label_name;
    }

    public void setCategory_label_name(String category_label_name) {
        this.category_label_name = category_label_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_style_name() {
        return category_style_name;
    }

    public void setCategory_style_name(String category_style_name) {
        this.category_style_name = category_style_name;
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

    public String getGrowth_season() {
        return growth_season;
    }

    public void setGrowth_season(String growth_season) {
        this.growth_season = growth_season;
    }

    public String getInspect_date() {
        return inspect_date;
    }

    public void setInspect_date(String inspect_date) {
        this.inspect_date = inspect_date;
    }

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

    public String getS6key1() {
        return s6key1;
    }

    public void setS6key1(String s6key1) {
        this.s6key1 = s6key1;
    }

    /**
     * specs is an int, so a fractional value cannot be held; unit_name is a separate string and is
     * not combined with it here.
     */
    public int getSpecs() {
        return specs;
    }

    public void setSpecs(int specs) {
        this.specs = specs;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    /**
     * setWeight stores the float as given, so NaN, infinity or negative values pass through
     * unchanged.
     */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
