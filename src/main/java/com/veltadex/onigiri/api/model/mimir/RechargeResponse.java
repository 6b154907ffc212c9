/*
 * Holds a recharge reply: the Integer charge and five strings, including api_url, notify_url and
 * out_trade_no. The copy constructor copies all six references, so the copy and the source share
 * only immutable values.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RechargeResponse {

  public RechargeResponse() {
  }

  /**
   * Dereferences the argument immediately, so a null argument throws NullPointerException.
   */
  public RechargeResponse(RechargeResponse other) {
    this.apiUrl = other.getApiUrl();
    this.charge = other.getCharge();
    this.notifyUrl = other.getNotifyUrl();
    this.orderType = other.getOrderType();
    this.outTradeNo = other.getOutTradeNo();
    this.productId = other.getProductId();
  }

  // Member Variables

  @SerializedName("api_url")
  private String apiUrl;
  /**
   * charge is boxed, so a reply without the charge key leaves it null. Unboxing that value then
   * throws NullPointerException.
   */
  @SerializedName("charge")
  private Integer charge;
  @SerializedName("notify_url")
  private String notifyUrl;
  @SerializedName("order_type")
  private String orderType;
  /**
   * out_trade_no and product_id are kept as strings exactly as received. Nothing here checks them
   * against the request that produced this reply.
   */
  @SerializedName("out_trade_no")
  private String outTradeNo;
  @SerializedName("product_id")
  private String productId;

  // Getters and Setters

  public String getApiUrl() {
    return apiUrl;
  }

  public Integer getCharge() {
    return charge;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getOrderType() {
    return orderType;
  }

  public String getOutTradeNo() {
    return outTradeNo;
  }

  public String getProductId() {
    return productId;
  }

  public void setApiUrl(String apiUrl) {
    this.apiUrl = apiUrl;
  }

  public void setCharge(Integer charge) {
    this.charge = charge;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public void setOutTradeNo(String outTradeNo) {
    this.outTradeNo = outTradeNo;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }
}
