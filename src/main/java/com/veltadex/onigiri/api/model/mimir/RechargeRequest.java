/*
 * Holds the fields sent to request a recharge: an Integer charge and the strings after, client,
 * product_id and trade_type. The copy constructor copies all five references, which is enough
 * because each field is immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RechargeRequest {

  public RechargeRequest() {
  }

  /**
   * The argument must not be null, because its getters are called straight away.
   */
  public RechargeRequest(RechargeRequest other) {
    this.after = other.getAfter();
    this.charge = other.getCharge();
    this.client = other.getClient();
    this.productId = other.getProductId();
    this.tradeType = other.getTradeType();
  }

  // Member Variables

  @SerializedName("after")
  private String after;
  /**
   * charge is a boxed Integer and is null until it is set. Nothing here checks its sign or range.
   */
  @SerializedName("charge")
  private Integer charge;
  @SerializedName("client")
  private String client;
  @SerializedName("product_id")
  private String productId;
  @SerializedName("trade_type")
  private String tradeType;

  // Getters and Setters

  public String getAfter() {
    return after;
  }

  public Integer getCharge() {
    return charge;
  }

  public String getClient() {
    return client;
  }

  public String getProductId() {
    return productId;
  }

  public String getTradeType() {
    return tradeType;
  }

  public void setAfter(String after) {
    this.after = after;
  }

  public void setCharge(Integer charge) {
    this.charge = charge;
  }

  public void setClient(String client) {
    this.client = client;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setTradeType(String tradeType) {
    this.tradeType = tradeType;
  }
}
