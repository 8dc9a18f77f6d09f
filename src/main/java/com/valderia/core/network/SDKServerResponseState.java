/*
 * Holds the code and message of a server state; SDKRetrofitHelper.isSucceedState compares the code
 * with SERVICE_STATE_CODE_SUCCEED.
 */
package com.valderia.core.network;

/**
 * The "state" of an SDK server answer: code 0 is success.
 */
public class SDKServerResponseState {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Also used inside SDKServerResponse.toString.
        return "{code=" + code + ", msg=" + msg + "}";
    }
}
