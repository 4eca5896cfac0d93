/*
 * Checked exception that carries a JSON object and an error number alongside its message, for
 * callers to read back through the getters.
 */
package com.telnono.astoplib.net.beans;

import org.json.JSONObject;

/**
 * 服务器返回失败，并带有非空的rd数据
 */
public class DecodeErrResException extends Exception {
    private JSONObject obj;
    private int errNum;

    public DecodeErrResException(JSONObject obj, String msg, int errNum) {
        super(msg);
        this.obj = obj;
        this.errNum = errNum;
    }

    public JSONObject getObj() {
        return obj;
    }

    public int getErrNum() {
        return errNum;
    }
}
