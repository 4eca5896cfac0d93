/*
 * List answer of abolish records, each naming a code range by its first and last code, with the
 * count and who abolished it when. AbolishArrayItem works the other way: it is a mutable
 * start-code-and-count pair that the client fills in to describe one range it submits, which is
 * why only it has setters.
 */
package com.telnono.seedsdk.beans.resp;

import com.telnono.seedsdk.beans.base.BaseList;

/**
 * 废除记录列表
 */
public class QueryAbolishResp extends BaseList<QueryAbolishResp.AbolishItem> {

    public static class AbolishItem {
        int abolish_id;
        /**
         * The start and end are full code strings, unlike the bare numeric serial that
         * RelationInfo keeps.
         */
        String trace_code_start;
        String trace_code_end;
        int abolish_count;
        String create_time;
        String create_user_name;

        public int getAbolish_id() {
            return abolish_id;
        }

        public String getTrace_code_start() {
            return trace_code_start;
        }

        public String getTrace_code_end() {
            return trace_code_end;
        }

        public int getAbolish_count() {
            return abolish_count;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCreate_user_name() {
            return create_user_name;
        }
    }

    /**
     * 提交的一段废除码：起始码和数量
     */
    public static class AbolishArrayItem {
        String traceCodeStart;
        /**
         * The number of codes counted from traceCodeStart.
         */
        int count;

        public String getTraceCodeStart() {
            return traceCodeStart;
        }

        public void setTraceCodeStart(String traceCodeStart) {
            this.traceCodeStart = traceCodeStart;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
