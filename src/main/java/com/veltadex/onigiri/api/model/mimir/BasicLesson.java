/*
 * Gson model of a lesson record with ids, leader, check state, publish and submit flags, purchase
 * flag, timestamps and two prices, each bound to a snake_case JSON key. All thirteen fields are
 * boxed types or Strings, so an absent key leaves null and each flag has three states: true, false
 * or unknown. The copy constructor reads every field through its getter, giving an instance that
 * shares only immutable values with the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class BasicLesson {

  /**
   * Integer, unlike id and groupId which are Long; Gson rejects a JSON number outside int range
   * for this field.
   */
  @SerializedName("bio_id")
  private Integer bioId;

  @SerializedName("can_publish")
  private Boolean canPublish;

  /**
   * 报告审核状态
   */
  @SerializedName("check_state")
  private String checkState;

  /**
   * Timestamps such as created_at and published_at are raw strings; no parsing or time zone
   * handling happens in this class.
   */
  @SerializedName("created_at")
  private String createdAt;

  /**
   * 当前用户是否已经购买
   */
  @SerializedName("current_user_has_bought")
  private Boolean currentUserHasBought;

  @SerializedName("group_id")
  private Long groupId;

  @SerializedName("id")
  private Long id;

  /**
   * is_published, is_submitted and can_publish are stored separately and never checked against
   * each other, so any combination the JSON sends is kept.
   */
  @SerializedName("is_published")
  private Boolean isPublished;

  @SerializedName("is_submitted")
  private Boolean isSubmitted;

  /**
   * price and price_member are independent Integers with no unit or conversion applied; nothing
   * here ties the member price to the regular price.
   */
  @SerializedName("price")
  private Integer price;

  /**
   * 群会员价格
   */
  @SerializedName("price_member")
  private Integer priceMember;

  @SerializedName("published_at")
  private String publishedAt;

  @SerializedName("uid_leader")
  private String uidLeader;

  public BasicLesson() {

  }

  /**
   * A null source throws NullPointerException on the first getter call; otherwise each of the
   * thirteen fields is copied.
   */
  public BasicLesson(final BasicLesson items) {
    this.bioId = items.getBioId();
    this.canPublish = items.getCanPublish();
    this.checkState = items.getCheckState();
    this.createdAt = items.getCreatedAt();
    this.currentUserHasBought = items.getCurrentUserHasBought();
    this.groupId = items.getGroupId();
    this.id = items.getId();
    this.isPublished = items.getIsPublished();
    this.isSubmitted = items.getIsSubmitted();
    this.price = items.getPrice();
    this.priceMember = items.getPriceMember();
    this.publishedAt = items.getPublishedAt();
    this.uidLeader = items.getUidLeader();
  }

  public Integer getBioId() {
    return this.bioId;
  }
  public Boolean getCanPublish() {
    return this.canPublish;
  }
  public String getCheckState() {
    return this.checkState;
  }
  public String getCreatedAt() {
    return this.createdAt;
  }
  public Boolean getCurrentUserHasBought() {
    return this.currentUserHasBought;
  }
  public Long getGroupId() {
    return this.groupId;
  }
  public Long getId() {
    return this.id;
  }
  public Boolean getIsPublished() {
    return this.isPublished;
  }
  public Boolean getIsSubmitted() {
    return this.isSubmitted;
  }
  public Integer getPrice() {
    return this.price;
  }
  public Integer getPriceMember() {
    return this.priceMember;
  }
  public String getPublishedAt() {
    return this.publishedAt;
  }
  public String getUidLeader() {
    return this.uidLeader;
  }

  public void setBioId(final Integer bioId) {
    this.bioId = bioId;
  }
  public void setCanPublish(final Boolean canPublish) {
    this.canPublish = canPublish;
  }
  public void setCheckState(final String checkState) {
    this.checkState = checkState;
  }
  public void setCreatedAt(final String createdAt) {
    this.createdAt = createdAt;
  }
  public void setCurrentUserHasBought(final Boolean currentUserHasBought) {
    this.currentUserHasBought = currentUserHasBought;
  }
  public void setGroupId(final Long groupId) {
    this.groupId = groupId;
  }
  public void setId(final Long id) {
    this.id = id;
  }
  public void setIsPublished(final Boolean isPublished) {
    this.isPublished = isPublished;
  }
  public void setIsSubmitted(final Boolean isSubmitted) {
    this.isSubmitted = isSubmitted;
  }
  public void setPrice(final Integer price) {
    this.price = price;
  }
  public void setPriceMember(final Integer priceMember) {
    this.priceMember = priceMember;
  }
  public void setPublishedAt(final String publishedAt) {
    this.publishedAt = publishedAt;
  }
  public void setUidLeader(final String uidLeader) {
    this.uidLeader = uidLeader;
  }

}
