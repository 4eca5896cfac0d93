/*
 * Holds one stock-in record: ids for the storage entry, company and batch, and display names for
 * the batch, company and category. It also keeps counts of big bags, small packets and total
 * packets, the total weight with its unit name, and the entry time. Every accessor reads or writes
 * a single field, and no count or weight is computed or checked against the others. The caller
 * must therefore set bag_num, packet_num, total_packet_num and total_weight consistently.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 入库记录信息
 */
public class StorageInfo implements Serializable {
    private int storage_id;//入库id
    private int company_id;//企业id
    private int batch_id;//批次id
    private String batch_name;// 批次名称
    private int bag_num;//大包装（包）数量
    private int packet_num;//小包装（个）数量
    /**
     * total_weight is a float, so totals lose precision beyond about seven significant digits; the
     * unit is held separately as text in unit_name.
     */
    private float total_weight;//总量

    public int getTotal_packet_num() {
        return total_packet_num;
    }

    public void setTotal_packet_num(int total_packet_num) {
        this.total_packet_num = total_packet_num;
    }

    /**
     * total_packet_num is not derived from packet_num or bag_num here; setting one leaves the
     * others unchanged.
     */
    private int total_packet_num;// 总小袋数
    public int getStorageId() {
        return storage_id;
    }

    public void setStorageId(int storage_id) {
        this.storage_id = storage_id;
    }

    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
    }

    public int getBatchId() {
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

    public int getBagNum() {
        return bag_num;
    }

    public void setBagNum(int bag_num) {
        this.bag_num = bag_num;
    }

    public int getPacketNum() {
        return packet_num;
    }

    public void setPacketNum(int packet_num) {
        this.packet_num = packet_num;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    private String company_name; //企业名称

    private String category_name; // 品种名称

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public float getTotalWeight() {
        return total_weight;
    }

    public void setTotalWeight(float total_weight) {
        this.total_weight = total_weight;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    private String create_time;//入库时间

    private String unit_name;

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
}
