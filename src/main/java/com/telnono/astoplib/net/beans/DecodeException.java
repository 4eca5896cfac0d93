/*
 * Checked exception holding an error text and number; the text is both the exception message and
 * what getMsg returns.
 */
package com.telnono.astoplib.net.beans;

/**
 * 解析服务器返回失败：错误信息和错误码
 */
public class DecodeException extends Exception {
    private String msg;
    private int errNum;

    public DecodeException(String msg, int errNum) {
        super(msg);
        this.msg = msg;
        this.errNum = errNum;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrNum() {
        return errNum;
    }
}
