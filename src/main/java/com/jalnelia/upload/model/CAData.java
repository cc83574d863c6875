package com.jalnelia.upload.model;

/**
 * Upload credentials handed out by the CA proxy: the session chunks are sent under and its token.
 */
public class CAData {
    private String session_id;
    private String token;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
