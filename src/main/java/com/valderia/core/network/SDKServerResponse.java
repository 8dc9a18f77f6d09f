/*
 * Plain holder for one SDK server answer, with getters and setters for the state, the data text
 * and the full body.
 */
package com.valderia.core.network;

/**
 * The SDK server's answer {"state":{"code","msg"},"data":...}, filled by GsonConverterFactory:
 * data is the JSON text of "data", originData the whole body.
 */
public class SDKServerResponse {
    /**
     * Null when the answer has no state; isSucceedState then reports failure.
     */
    private SDKServerResponseState state;
    private String data;
    private String originData;

    public SDKServerResponseState getState() {
        return state;
    }

    public void setState(SDKServerResponseState state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    @Override
    public String toString() {
        // originData is left out, so logs show only the state and the data.
        return "SDKServerResponse{state=" + state + ", data=" + data + "}";
    }
}
