/*
 * Both fields stay false and null until a parser sets them; subclasses add the call's own result
 * fields.
 */
package com.obvadex.union.base;

/**
 * Result of one server call: whether it succeeded and the server's message.
 */
public class BaseResponse {

    private boolean mSuccess;
    private String mMsg;

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getRespMsg() {
        return mMsg;
    }
}
