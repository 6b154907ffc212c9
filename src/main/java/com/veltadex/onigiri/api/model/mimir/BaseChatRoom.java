/*
 * Gson model of a live chat room listing: title, description, speaker intro, start time, duration,
 * publish and visibility flags, stall count and two price fields, each bound to a snake_case JSON
 * key. Every field is a boxed type or String, so an absent key stays null and the setters accept
 * null. The copy constructor duplicates all ten fields; because none of them is mutable, the copy
 * is fully independent of the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class BaseChatRoom {

  /**
   * 直播课程描述
   */
  @SerializedName("description")
  private String description;

  /**
   * Duration is an Integer with no unit fixed by this class; it is stored exactly as the JSON
   * number.
   */
  @SerializedName("duration")
  private Integer duration;

  /**
   * Nullable Boolean: null is distinct from false here, so a test such as
   * Boolean.TRUE.equals(getIsAutoPublish()) avoids a NullPointerException from unboxing.
   */
  @SerializedName("is_auto_publish")
  private Boolean isAutoPublish;


  /**
   * 是否是公开直播课程
   */
  @SerializedName("is_public")
  private Boolean isPublic;

  /**
   * 会员价
   */
  @SerializedName("member_price")
  private Integer memberPrice;

  /**
   * 公开价格
   */
  @SerializedName("public_price")
  private Integer publicPrice;

  /**
   * 讲师介绍
   */
  @SerializedName("speaker_intro")
  private String speakerIntro;

  /**
   * 公开课摊位数
   */
  @SerializedName("stalls_count")
  private Integer stallsCount;

  /**
   * 开始时间
   */
  @SerializedName("start_at")
  private String startAt;

  /**
   * 直播课程标题
   */
  @SerializedName("title")
  private String title;

  public BaseChatRoom() {

  }

  /**
   * Calls the source's getters without a check, so a null argument throws NullPointerException.
   */
  public BaseChatRoom(final BaseChatRoom items) {
    this.description = items.getDescription();
    this.duration = items.getDuration();
    this.isAutoPublish = items.getIsAutoPublish();
    this.isPublic = items.getIsPublic();
    this.memberPrice = items.getMemberPrice();
    this.publicPrice = items.getPublicPrice();
    this.speakerIntro = items.getSpeakerIntro();
    this.stallsCount = items.getStallsCount();
    this.startAt = items.getStartAt();
    this.title = items.getTitle();
  }

  public String getDescription() {
    return this.description;
  }
  public Integer getDuration() {
    return this.duration;
  }
  public Boolean getIsAutoPublish() {
    return this.isAutoPublish;
  }
  public Boolean getIsPublic() {
    return this.isPublic;
  }
  public Integer getMemberPrice() {
    return this.memberPrice;
  }
  public Integer getPublicPrice() {
    return this.publicPrice;
  }
  public String getSpeakerIntro() {
    return this.speakerIntro;
  }
  public Integer getStallsCount() {
    return this.stallsCount;
  }
  /**
   * Start time is kept as the raw JSON string; no date parsing happens here, so format checks fall
   * to the caller.
   */
  public String getStartAt() {
    return this.startAt;
  }
  public String getTitle() {
    return this.title;
  }

  public void setDescription(final String description) {
    this.description = description;
  }
  public void setDuration(final Integer duration) {
    this.duration = duration;
  }
  public void setIsAutoPublish(final Boolean isAutoPublish) {
    this.isAutoPublish = isAutoPublish;
  }
  public void setIsPublic(final Boolean isPublic) {
    this.isPublic = isPublic;
  }
  public void setMemberPrice(final Integer memberPrice) {
    this.memberPrice = memberPrice;
  }
  public void setPublicPrice(final Integer publicPrice) {
    this.publicPrice = publicPrice;
  }
  public void setSpeakerIntro(final String speakerIntro) {
    this.speakerIntro = speakerIntro;
  }
  public void setStallsCount(final Integer stallsCount) {
    this.stallsCount = stallsCount;
  }
  public void setStartAt(final String startAt) {
    this.startAt = startAt;
  }
  public void setTitle(final String title) {
    this.title = title;
  }

}
