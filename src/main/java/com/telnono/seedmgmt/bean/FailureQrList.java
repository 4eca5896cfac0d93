/*
 * Holds the codes a batch operation could not process, grouped into items that each pair one
 * message with the codes it concerns.
 */
package com.telnono.seedmgmt.bean;

import java.util.Collections;
import java.util.List;

/**
 * 批量操作失败时返回的错误码列表
 */
public class FailureQrList {
    List<FailureItem> failure_list;

    /** Empty when the answer lists no codes. */
    public List<FailureItem> getFailure_list() {
        return failure_list == null ? Collections.<FailureItem>emptyList() : failure_list;
    }

    public static class FailureItem {
        String msg;
        /**
         * Returned exactly as read, so unlike the outer list it is null when the answer leaves it
         * out.
         */
        List<String> list;

        public String getMsg() {
            return msg;
        }

        public List<String> getList() {
            return list;
        }
    }
}
