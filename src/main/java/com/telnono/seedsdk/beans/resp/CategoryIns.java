/*
 * Editable record with an id, a category id, several text fields and a list of extension items,
 * plus a snapshot-and-restore pair. copy() makes an independent instance through a Gson JSON round
 * trip, and rollBack writes every field of a snapshot back onto this object. Taking a copy before
 * edits and passing it to rollBack later undoes those edits, including changes inside the item
 * list.
 */
package com.telnono.seedsdk.beans.resp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CategoryIns implements Serializable, Cloneable {

    public int getIns_id() {
        return ins_id;
    }

    public void setIns_id(int ins_id) {
        this.ins_id = ins_id;
    }

    /**
     * create_user_id is a String here, while ins_id and category_id are ints that read as 0 when
     * unset.
     */
    int ins_id;
    int category_id;
    String adaptability;
    String counseling;
    String culti_measures;
    String create_user_id;
    String create_time;
    String create_user_name;
    String risk_tip;
    String properties;

    /**
     * May be null; Gson leaves null fields out of the JSON, so copy() and rollBack carry null
     * through rather than an empty list.
     */
    List<InsExtendItem> ins_extends;

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getRisk_tip() {
        return risk_tip;
    }

    public void setRisk_tip(String risk_tip) {
        this.risk_tip = risk_tip;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getAdaptability() {
        return adaptability;
    }

    public void setAdaptability(String adaptability) {
        this.adaptability = adaptability;
    }

    public String getCounseling() {
        return counseling;
    }

    public void setCounseling(String counseling) {
        this.counseling = counseling;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCulti_measures() {
        return culti_measures;
    }

    public void setCulti_measures(String culti_measures) {
        this.culti_measures = culti_measures;
    }

    public List<InsExtendItem> getIns_extends() {
        return ins_extends;
    }

    public void setIns_extends(List<InsExtendItem> ins_extends) {
        this.ins_extends = ins_extends;
    }

    /**
     * Gson writes every non-transient field to JSON and parses it into a new CategoryIns, so the
     * result shares no list or item objects with this one. For example, with two items in
     * ins_extends the copy holds a new list of two new InsExtendItem objects with equal values;
     * editing one item's extend_val leaves the other object's item as it was.
     */
    public CategoryIns copy() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        return gson.fromJson(jsonString, CategoryIns.class);
    }

    /**
     * Writes every field of copy into this object. ins_extends gets a fresh deep copy, so later
     * edits leave copy as it was. A field added to the class must also be added here, or it keeps
     * its edited value. A null copy throws NullPointerException.
     */
    public void rollBack(CategoryIns copy) {
        // The order of these setters does not matter; each writes one field of this object and
        // none reads another.
        setCreate_user_id(copy.create_user_id);
        setCreate_time(copy.create_time);
        setCounseling(copy.counseling);
        setAdaptability(copy.adaptability);
        setCategory_id(copy.category_id);
        setCulti_measures(copy.culti_measures);
        setIns_extends(copy.copy().ins_extends);
        setIns_id(copy.ins_id);
        setRisk_tip(copy.risk_tip);
        setCreate_user_name(copy.create_user_name);
        setProperties(copy.properties);
    }


    /**
     * Key, name and value entry of the extension list; each item keeps its own ins_id, which
     * nothing here keeps in step with the outer ins_id.
     */
    public static class InsExtendItem implements Serializable {
        int extend_id;
        int ins_id;
        String extend_key;
        String extend_name;
        String extend_val;

        public int getExtend_id() {
            return extend_id;
        }

        public void setExtend_id(int extend_id) {
            this.extend_id = extend_id;
        }

        public String getExtend_key() {
            return extend_key;
        }

        public void setExtend_key(String extend_key) {
            this.extend_key = extend_key;
        }

        public String getExtend_name() {
            return extend_name;
        }

        public void setExtend_name(String extend_name) {
            this.extend_name = extend_name;
        }

        public String getExtend_val() {
            return extend_val;
        }

        public void setExtend_val(String extend_val) {
            this.extend_val = extend_val;
        }

        public int getIns_id() {
            return ins_id;
        }

        public void setIns_id(int ins_id) {
            this.ins_id = ins_id;
        }
    }


}
