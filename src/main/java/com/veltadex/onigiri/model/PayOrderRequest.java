/*
 * Request body for creating a payment order, filled through setters and serialized by Gson under
 * the snake_case names in the annotations.
 */
package com.veltadex.onigiri.model;

import com.google.gson.annotations.SerializedName;

public class PayOrderRequest {

    @SerializedName("trade_type")
    private String tradeType;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("notify_url")
    private String notifyUrl;

    @SerializedName("product_id")
    private String productId;

    /**
     * An Integer rather than int, so the charge can be left unset as null instead of defaulting to
     * zero.
     */
    @SerializedName("charge")
    private Integer charge;

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
