/*
 * Maps one JSON object holding day count, group, lesson, room, price, pay type, platform, channel,
 * source and sharer fields for Gson, with each private field bound to a snake_case key by
 * @SerializedName. Every field is a boxed type or String, so a key absent from the JSON leaves its
 * field null rather than zero or false. The no-argument constructor serves Gson and callers who
 * fill fields through the setters. The copy constructor builds a second instance field by field
 * through the getters, and because all values are immutable, later setter calls on either object
 * never show up in the other.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AfterItem {

  /**
   * Boxed Integer, like every numeric field here, so a missing days key reads as null and
   * auto-unboxing it into an int throws NullPointerException; callers must check first.
   */
  @SerializedName("days")
  private Integer days;

  @SerializedName("group_id")
  private Long groupId;

  /**
   * 是否半价购买
   */
  @SerializedName("is_half_subscribe")
  private Boolean isHalfSubscribe;

  /**
   * 课程id
   */
  @SerializedName("lesson_id")
  private Long lessonId;

  /**
   * 购买类型
   */
  @SerializedName("pay_type")
  private String payType;

  /**
   * Price is an Integer with no unit or scale applied in this class; whatever number the JSON
   * carries is stored unchanged.
   */
  @SerializedName("price")
  private Integer price;

  /**
   * 群内会话id
   */
  @SerializedName("room_id")
  private Integer roomId;

  /**
   * 平台
   */
  @SerializedName("sensors_platform")
  private String sensorsPlatform;

  /**
   * 购买渠道
   */
  @SerializedName("sensors_purchase_resource")
  private String sensorsPurchaseResource;

  /**
   * 请求来源
   */
  @SerializedName("source")
  private String source;

  /**
   * 分享用户的id
   */
  @SerializedName("uid_share")
  private String uidShare;

  public AfterItem() {

  }

  /**
   * Copies each of the eleven fields by calling the source's getters; a null argument throws
   * NullPointerException on the first getter call.
   */
  public AfterItem(final AfterItem items) {
    this.days = items.getDays();
    this.groupId = items.getGroupId();
    this.isHalfSubscribe = items.getIsHalfSubscribe();
    this.lessonId = items.getLessonId();
    this.payType = items.getPayType();
    this.price = items.getPrice();
    this.roomId = items.getRoomId();
    this.sensorsPlatform = items.getSensorsPlatform();
    this.sensorsPurchaseResource = items.getSensorsPurchaseResource();
    this.source = items.getSource();
    this.uidShare = items.getUidShare();
  }

  public Integer getDays() {
    return this.days;
  }
  public Long getGroupId() {
    return this.groupId;
  }
  public Boolean getIsHalfSubscribe() {
    return this.isHalfSubscribe;
  }
  public Long getLessonId() {
    return this.lessonId;
  }
  public String getPayType() {
    return this.payType;
  }
  public Integer getPrice() {
    return this.price;
  }
  public Integer getRoomId() {
    return this.roomId;
  }
  public String getSensorsPlatform() {
    return this.sensorsPlatform;
  }
  public String getSensorsPurchaseResource() {
    return this.sensorsPurchaseResource;
  }
  public String getSource() {
    return this.source;
  }
  public String getUidShare() {
    return this.uidShare;
  }

  public void setDays(final Integer days) {
    this.days = days;
  }
  public void setGroupId(final Long groupId) {
    this.groupId = groupId;
  }
  public void setIsHalfSubscribe(final Boolean isHalfSubscribe) {
    this.isHalfSubscribe = isHalfSubscribe;
  }
  public void setLessonId(final Long lessonId) {
    this.lessonId = lessonId;
  }
  public void setPayType(final String payType) {
    this.payType = payType;
  }
  public void setPrice(final Integer price) {
    this.price = price;
  }
  public void setRoomId(final Integer roomId) {
    this.roomId = roomId;
  }
  public void setSensorsPlatform(final String sensorsPlatform) {
    this.sensorsPlatform = sensorsPlatform;
  }
  public void setSensorsPurchaseResource(final String sensorsPurchaseResource) {
    this.sensorsPurchaseResource = sensorsPurchaseResource;
  }
  public void setSource(final String source) {
    this.source = source;
  }
  public void setUidShare(final String uidShare) {
    this.uidShare = uidShare;
  }

}
