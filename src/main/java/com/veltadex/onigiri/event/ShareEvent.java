package com.veltadex.onigiri.event;

/**
 * The result of a share to WeChat: code 24928 ok, 24929 failed, 24930 cancelled; transactionId is
 * the id the share call returned.
 */
public class ShareEvent {

    private int code;
    private String message;
    private String transactionId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
