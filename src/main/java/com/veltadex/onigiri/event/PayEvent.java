package com.veltadex.onigiri.event;

/**
 * The result of a WeChat payment: code 24928 paid, 24929 failed, 24930 cancelled; orderId is the
 * prepay id of the order.
 */
public class PayEvent {

    private int code;
    private String message;
    private String orderId;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
