/*
 * Holds one group record in the shape Gson reads and writes it. Each field is bound to a
 * snake_case JSON key by its @SerializedName. Every value is a String or a boxed Integer, Long or
 * Boolean, so a key missing from the JSON leaves the field null rather than 0 or false. The copy
 * constructor copies all twenty fields by reference, which shares no mutable state because these
 * types are immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class PrivilegeGroup {

  /**
   * Leaves every field null. Gson can use this constructor to create the object before it fills in
   * only the keys present in the JSON.
   */
  public PrivilegeGroup() {
  }

  /**
   * The argument must not be null: the first statement calls a getter on it, so null throws
   * NullPointerException before any field is set.
   */
  public PrivilegeGroup(PrivilegeGroup other) {
    this.commendTimeLeft = other.getCommendTimeLeft();
    this.curMemberIsPrisoner = other.getCurMemberIsPrisoner();
    this.curUserFreeReadLeft = other.getCurUserFreeReadLeft();
    this.curUserIsUpGuest = other.getCurUserIsUpGuest();
    this.enableQuestion = other.getEnableQuestion();
    this.enableReply = other.getEnableReply();
    this.freeReadCount = other.getFreeReadCount();
    this.id = other.getId();
    this.image = other.getImage();
    this.imageUrl = other.getImageUrl();
    this.isWhite = other.getIsWhite();
    this.limitDays = other.getLimitDays();
    this.name = other.getName();
    this.price = other.getPrice();
    this.priceType = other.getPriceType();
    this.qrcodeUrl = other.getQrcodeUrl();
    this.subscribeType = other.getSubscribeType();
    this.summary = other.getSummary();
    this.uidLeader = other.getUidLeader();
    this.welcome = other.getWelcome();
  }

  // Member Variables

  @SerializedName("commend_time_left")
  private Integer commendTimeLeft;
  @SerializedName("cur_member_is_prisoner")
  private Boolean curMemberIsPrisoner;
  @SerializedName("cur_user_free_read_left")
  private Integer curUserFreeReadLeft;
  @SerializedName("cur_user_is_up_guest")
  private Boolean curUserIsUpGuest;
  @SerializedName("enable_question")
  private Boolean enableQuestion;
  @SerializedName("enable_reply")
  private Boolean enableReply;
  @SerializedName("free_read_count")
  private Integer freeReadCount;
  /**
   * id is a Long while the other numbers here are Integer, so an id above Integer.MAX_VALUE still
   * fits.
   */
  @SerializedName("id")
  private Long id;
  @SerializedName("image")
  private String image;
  @SerializedName("image_url")
  private String imageUrl;
  @SerializedName("is_white")
  private Boolean isWhite;
  @SerializedName("limit_days")
  private Integer limitDays;
  @SerializedName("name")
  private String name;
  /**
   * price holds only the number. priceType is a separate string key, and nothing here links the
   * two.
   */
  @SerializedName("price")
  private Integer price;
  @SerializedName("price_type")
  private String priceType;
  @SerializedName("qrcode_url")
  private String qrcodeUrl;
  @SerializedName("subscribe_type")
  private Integer subscribeType;
  @SerializedName("summary")
  private String summary;
  @SerializedName("uid_leader")
  private String uidLeader;
  @SerializedName("welcome")
  private String welcome;

  // Getters and Setters

  public Integer getCommendTimeLeft() {
    // Returns null when the JSON had no commend_time_left key. Unboxing that into an int throws
    // NullPointerException, so check for null first.
    return commendTimeLeft;
  }

  public Boolean getCurMemberIsPrisoner() {
    // May return null as well as true or false. A test such as
    // Boolean.TRUE.equals(getCurMemberIsPrisoner()) treats null as false without throwing.
    return curMemberIsPrisoner;
  }

  public Integer getCurUserFreeReadLeft() {
    return curUserFreeReadLeft;
  }

  public Boolean getCurUserIsUpGuest() {
    return curUserIsUpGuest;
  }

  public Boolean getEnableQuestion() {
    return enableQuestion;
  }

  public Boolean getEnableReply() {
    return enableReply;
  }

  public Integer getFreeReadCount() {
    return freeReadCount;
  }

  public Long getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public Boolean getIsWhite() {
    return isWhite;
  }

  public Integer getLimitDays() {
    return limitDays;
  }

  public String getName() {
    return name;
  }

  public Integer getPrice() {
    return price;
  }

  public String getPriceType() {
    return priceType;
  }

  public String getQrcodeUrl() {
    return qrcodeUrl;
  }

  public Integer getSubscribeType() {
    return subscribeType;
  }

  public String getSummary() {
    return summary;
  }

  public String getUidLeader() {
    return uidLeader;
  }

  public String getWelcome() {
    return welcome;
  }

  /**
   * Setters store the value exactly as given, with no range or null check. With Gson's default
   * settings, a field set to null is left out of the JSON when the object is serialised.
   */
  public void setCommendTimeLeft(Integer commendTimeLeft) {
    this.commendTimeLeft = commendTimeLeft;
  }

  public void setCurMemberIsPrisoner(Boolean curMemberIsPrisoner) {
    this.curMemberIsPrisoner = curMemberIsPrisoner;
  }

  public void setCurUserFreeReadLeft(Integer curUserFreeReadLeft) {
    this.curUserFreeReadLeft = curUserFreeReadLeft;
  }

  public void setCurUserIsUpGuest(Boolean curUserIsUpGuest) {
    this.curUserIsUpGuest = curUserIsUpGuest;
  }

  public void setEnableQuestion(Boolean enableQuestion) {
    this.enableQuestion = enableQuestion;
  }

  public void setEnableReply(Boolean enableReply) {
    this.enableReply = enableReply;
  }

  public void setFreeReadCount(Integer freeReadCount) {
    this.freeReadCount = freeReadCount;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setIsWhite(Boolean isWhite) {
    this.isWhite = isWhite;
  }

  public void setLimitDays(Integer limitDays) {
    this.limitDays = limitDays;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrice(Integer price) {
    this.price = price;
  }

  public void setPriceType(String priceType) {
    this.priceType = priceType;
  }

  public void setQrcodeUrl(String qrcodeUrl) {
    this.qrcodeUrl = qrcodeUrl;
  }

  public void setSubscribeType(Integer subscribeType) {
    this.subscribeType = subscribeType;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setUidLeader(String uidLeader) {
    this.uidLeader = uidLeader;
  }

  public void setWelcome(String welcome) {
    this.welcome = welcome;
  }
}
