package com.veltadex.onigiri.event;

/**
 * The result of a WeChat sign-in: code 24928 ok, 24929 failed, 24930 cancelled; payload is the
 * authorization code, message the text to show on failure.
 */
public class AuthEvent {

    private int code;
    private String payload;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
