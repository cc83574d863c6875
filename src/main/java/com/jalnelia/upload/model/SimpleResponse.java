package com.jalnelia.upload.model;

/**
 * Reply of the CA proxy and of the try request: a status code and a message (the CA proxy puts
 * the credentials JSON in msg).
 */
public class SimpleResponse {
    private int status_code;
    private String msg;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
