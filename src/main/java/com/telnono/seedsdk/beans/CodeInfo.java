/*
 * Describes one code-assignment run: how many codes were built and how many remain unused, the
 * start and end code, a prefix, year, status, link, batch name, company and creator. All fields
 * are package-private with plain accessors and no checks. Nothing ties surplus_num to build_count,
 * or the start and end codes to each other, so callers must keep them consistent.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 赋码管理实体类
 */
public class CodeInfo implements Serializable {


    int surplus_num;// 未使用赋码数量

    public int getSurplus_num() {
        return surplus_num;
    }

    public void setSurplus_num(int surplus_num) {
        this.surplus_num = surplus_num;
    }

    int build_count;//生成数量

    public int getBuild_count() {
        return build_count;

    }

    public void setBuild_count(int build_count) {

        this.build_count = build_count;
    }

    String url;// 赋码链接

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The start code, end code and prefix are long rather than int, so values beyond the int limit
     * of about 2.1 billion fit; copying them into an int drops the high bits.
     */
    long build_code_start;// 赋码起码
    long build_code_end;//赋码止码

    public long getBuild_code_start() {
        return build_code_start;
    }

    public void setBuild_code_start(long build_code_start) {
        this.build_code_start = build_code_start;
    }

    public long getBuild_code_end() {
        return build_code_end;
    }

    public void setBuild_code_end(long build_code_end) {
        this.build_code_end = build_code_end;
    }

    int build_id;//赋码id

    public int getBuild_id() {


        return build_id;
    }

    public void setBuild_id(int build_id) {
        this.build_id = build_id;
    }


    /**
     * create_time is kept as text and never parsed or compared here.
     */
    String create_time;//赋码时间

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    String code_batch_name;//赋码批次号

    public String getCode_batch_name() {
        return code_batch_name;
    }

    public void setCode_batch_name(String code_batch_name) {
        this.code_batch_name = code_batch_name;
    }

    long code_pre;// 赋码前缀

    public long getCode_pre() {
        return code_pre;
    }

    public void setCode_pre(long code_pre) {
        this.code_pre = code_pre;
    }

    int build_year;// 赋码年份

    public int getBuild_year() {
        return build_year;
    }

    public void setBuild_year(int build_year) {
        this.build_year = build_year;
    }

    int build_status;// 赋码状态

    public int getBuild_status() {


        return build_status;
    }

    public void setBuild_status(int build_status) {
        this.build_status = build_status;
    }

    int company_id;//企业ID

    public int getCompany_id() {


        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    String company_name;//企业名称

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    int user_name_id;//ID
    String create_user_name;//创建者名称

    public int getUser_name_id() {
        return user_name_id;
    }

    public void setUser_name_id(int user_name_id) {
        this.user_name_id = user_name_id;
    }

    /**
     * getUser_name and setUser_name read and write create_user_name; there is no user_name field,
     * so the value lives under create_user_name.
     */
    public String getUser_name() {
        return create_user_name;
    }

    public void setUser_name(String user_name) {
        this.create_user_name = user_name;
    }
}
