package com.garteno.framework.net.retrofit.response;

/**
 * The server's envelope {status, msg, data}; status "1" means success.
 */
public class ResponseInfo<T> {
    private String status;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        return "1".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
