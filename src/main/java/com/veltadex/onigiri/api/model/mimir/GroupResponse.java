/*
 * Holds one group record read from JSON by Gson, with each field bound to a snake_case key through
 * its @SerializedName annotation. Every field uses a reference type, so a key that is missing or
 * null in the JSON leaves the field null, and callers must check before unboxing. The copy
 * constructor builds a separate object. Immutable String and boxed values are shared as they are.
 * The nested category, last share, leader and statistics are rebuilt with new, and the two lists
 * get new ArrayList wrappers. Getters and setters read and write the fields directly, with no
 * checks or conversion.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupResponse {

  /**
   * Each annotation's value is the exact JSON key Gson reads and writes for the field below it.
   * Renaming the Java field leaves the mapping intact, but changing the string makes Gson look for
   * a different key.
   */
  @SerializedName(value = "application_id")
  private Integer applicationId;

  /**
   * Integer counts such as this one are null, not zero, when the key is absent. Code that adds
   * them up or compares them must handle null first, because unboxing null throws
   * NullPointerException.
   */
  @SerializedName(value = "can_invite_count")
  private Integer canInviteCount;

  @SerializedName(value = "category")
  private CategoryResponse category;

  @SerializedName(value = "commend_time_left")
  private Integer commendTimeLeft;

  /**
   * Kept as the raw JSON text. Nothing in this class parses it into a date or time type.
   */
  @SerializedName(value = "created_at")
  private String createdAt;

  @SerializedName(value = "cur_member_end_at")
  private String curMemberEndAt;

  /**
   * Like every Boolean field here, this has three states: true, false, and null for a missing key.
   * An expression such as if (r.getCurMemberIsPrisoner()) throws NullPointerException when the
   * value is null.
   */
  @SerializedName(value = "cur_member_is_prisoner")
  private Boolean curMemberIsPrisoner;

  @SerializedName(value = "cur_user_free_read_left")
  private Integer curUserFreeReadLeft;

  @SerializedName(value = "cur_user_is_up_guest")
  private Boolean curUserIsUpGuest;

  @SerializedName(value = "current_user_is_effect")
  private Boolean currentUserIsEffect;

  @SerializedName(value = "enable_question")
  private Boolean enableQuestion;

  @SerializedName(value = "enable_reply")
  private Boolean enableReply;

  @SerializedName(value = "end_at")
  private String endAt;

  @SerializedName(value = "free_read_count")
  private Integer freeReadCount;

  @SerializedName(value = "funs_count")
  private Integer funsCount;

  /**
   * An absent or null guests key leaves this null rather than an empty list, so a loop over
   * getGuests() needs a null check first.
   */
  @SerializedName(value = "guests")
  private List<MemberUserResponse> guests;

  @SerializedName(value = "has_unread_question")
  private Boolean hasUnreadQuestion;

  /**
   * A boxed Long, so a missing id reads as null. Assigning it to a long without a check throws
   * NullPointerException.
   */
  @SerializedName(value = "id")
  private Long id;

  @SerializedName(value = "image")
  private String image;

  @SerializedName(value = "image_url")
  private String imageUrl;

  @SerializedName(value = "invitation_privileges")
  private Boolean invitationPrivileges;

  @SerializedName(value = "invitations")
  private List<InvitationResponse> invitations;

  @SerializedName(value = "invite_code")
  private String inviteCode;

  @SerializedName(value = "is_white")
  private Boolean isWhite;

  @SerializedName(value = "last_share")
  private BasicShare lastShare;

  @SerializedName(value = "leader")
  private SimpleUser leader;

  @SerializedName(value = "leader_name")
  private String leaderName;

  @SerializedName(value = "leader_phone")
  private String leaderPhone;

  @SerializedName(value = "leader_summary")
  private String leaderSummary;

  @SerializedName(value = "leader_weixin")
  private String leaderWeixin;

  @SerializedName(value = "limit_days")
  private Integer limitDays;

  @SerializedName(value = "name")
  private String name;

  @SerializedName(value = "price")
  private Integer price;

  @SerializedName(value = "price_type")
  private String priceType;

  @SerializedName(value = "publish_share_count")
  private Integer publishShareCount;

  @SerializedName(value = "qrcode_url")
  private String qrcodeUrl;

  /**
   * With Gson's default settings, serializing this object leaves out any field that is null, such
   * as this one when it was never set.
   */
  @SerializedName(value = "realm")
  private String realm;

  @SerializedName(value = "statistics")
  private GroupStatistics statistics;

  @SerializedName(value = "subscribe_type")
  private Integer subscribeType;

  @SerializedName(value = "summary")
  private String summary;

  @SerializedName(value = "uid_leader")
  private String uidLeader;

  @SerializedName(value = "unread_reply_count")
  private Integer unreadReplyCount;

  @SerializedName(value = "unread_share_count")
  private Integer unreadShareCount;

  @SerializedName(value = "welcome")
  private String welcome;

  /**
   * Leaves every field null. Gson can use this constructor to create the instance before it fills
   * the fields from JSON.
   */
  public GroupResponse() {
  }

  /**
   * The argument must not be null, because the first getter call on it would throw
   * NullPointerException. Each assignment reads only from the source and writes one field of this
   * object, so their order does not matter.
   */
  public GroupResponse(GroupResponse that) {
    applicationId = that.getApplicationId();
    canInviteCount = that.getCanInviteCount();
    // The new CategoryResponse is built from the source's category, so the copy and the source
    // hold two distinct category objects rather than one shared reference.
    category = new CategoryResponse(that.getCategory());
    commendTimeLeft = that.getCommendTimeLeft();
    // Strings and boxed numbers are immutable, so sharing these references between the copy and
    // the source cannot let a change made through one appear in the other.
    createdAt = that.getCreatedAt();
    curMemberEndAt = that.getCurMemberEndAt();
    curMemberIsPrisoner = that.getCurMemberIsPrisoner();
    curUserFreeReadLeft = that.getCurUserFreeReadLeft();
    curUserIsUpGuest = that.getCurUserIsUpGuest();
    currentUserIsEffect = that.getCurrentUserIsEffect();
    enableQuestion = that.getEnableQuestion();
    enableReply = that.getEnableReply();
    endAt = that.getEndAt();
    freeReadCount = that.getFreeReadCount();
    funsCount = that.getFunsCount();
    // A null guest list stays null in the copy, since ArrayList's copy constructor throws
    // NullPointerException on a null collection. The copy is shallow: the new list holds the same
    // MemberUserResponse elements as the source. Adding or removing entries affects only this
    // copy, but changing an element shows up in both.
    guests = that.getGuests() == null ? null
        : new ArrayList<MemberUserResponse>(that.getGuests());
    hasUnreadQuestion = that.getHasUnreadQuestion();
    id = that.getId();
    image = that.getImage();
    imageUrl = that.getImageUrl();
    invitationPrivileges = that.getInvitationPrivileges();
    // Same rule as the guest list: a null invitations list stays null. Elements are shared with
    // the source, and only the list itself is new.
    invitations = that.getInvitations() == null ? null
        : new ArrayList<InvitationResponse>(that.getInvitations());
    inviteCode = that.getInviteCode();
    isWhite = that.getIsWhite();
    // As with the category, the last share and the leader are rebuilt through their own
    // constructors. Replacing either one on the copy leaves the source's object as it was.
    lastShare = new BasicShare(that.getLastShare());
    leader = new SimpleUser(that.getLeader());
    leaderName = that.getLeaderName();
    leaderPhone = that.getLeaderPhone();
    leaderSummary = that.getLeaderSummary();
    leaderWeixin = that.getLeaderWeixin();
    limitDays = that.getLimitDays();
    name = that.getName();
    price = that.getPrice();
    priceType = that.getPriceType();
    publishShareCount = that.getPublishShareCount();
    qrcodeUrl = that.getQrcodeUrl();
    realm = that.getRealm();
    // Statistics are rebuilt the same way, as a separate GroupStatistics object for the copy.
    statistics = new GroupStatistics(that.getStatistics());
    subscribeType = that.getSubscribeType();
    summary = that.getSummary();
    uidLeader = that.getUidLeader();
    unreadReplyCount = that.getUnreadReplyCount();
    unreadShareCount = that.getUnreadShareCount();
    // welcome is the last field. Any field added to the class also needs a line in this
    // constructor, or copies will leave it null.
    welcome = that.getWelcome();
  }

  public Integer getApplicationId() {
    return applicationId;
  }

  public Integer getCanInviteCount() {
    return canInviteCount;
  }

  /**
   * Returns the held reference, so changing the returned category changes this object's category
   * too.
   */
  public CategoryResponse getCategory() {
    return category;
  }

  public Integer getCommendTimeLeft() {
    return commendTimeLeft;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getCurMemberEndAt() {
    return curMemberEndAt;
  }

  public Boolean getCurMemberIsPrisoner() {
    return curMemberIsPrisoner;
  }

  public Integer getCurUserFreeReadLeft() {
    return curUserFreeReadLeft;
  }

  public Boolean getCurUserIsUpGuest() {
    return curUserIsUpGuest;
  }

  public Boolean getCurrentUserIsEffect() {
    return currentUserIsEffect;
  }

  public Boolean getEnableQuestion() {
    return enableQuestion;
  }

  public Boolean getEnableReply() {
    return enableReply;
  }

  public String getEndAt() {
    return endAt;
  }

  public Integer getFreeReadCount() {
    return freeReadCount;
  }

  public Integer getFunsCount() {
    return funsCount;
  }

  /**
   * Returns the held list itself, not a copy. Adding or removing through the result changes this
   * object, while the copy constructor gives an independent list.
   */
  public List<MemberUserResponse> getGuests() {
    return guests;
  }

  public Boolean getHasUnreadQuestion() {
    return hasUnreadQuestion;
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

  public Boolean getInvitationPrivileges() {
    return invitationPrivileges;
  }

  /**
   * Like getGuests, this hands out the internal list, so the caller's edits act on this object.
   */
  public List<InvitationResponse> getInvitations() {
    return invitations;
  }

  public String getInviteCode() {
    return inviteCode;
  }

  public Boolean getIsWhite() {
    return isWhite;
  }

  public BasicShare getLastShare() {
    return lastShare;
  }

  public SimpleUser getLeader() {
    return leader;
  }

  public String getLeaderName() {
    return leaderName;
  }

  public String getLeaderPhone() {
    return leaderPhone;
  }

  public String getLeaderSummary() {
    return leaderSummary;
  }

  public String getLeaderWeixin() {
    return leaderWeixin;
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

  public Integer getPublishShareCount() {
    return publishShareCount;
  }

  public String getQrcodeUrl() {
    return qrcodeUrl;
  }

  public String getRealm() {
    return realm;
  }

  public GroupStatistics getStatistics() {
    return statistics;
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

  public Integer getUnreadReplyCount() {
    return unreadReplyCount;
  }

  public Integer getUnreadShareCount() {
    return unreadShareCount;
  }

  public String getWelcome() {
    return welcome;
  }

  /**
   * Setters store the argument as given, null included, with no range or format checks. For
   * example, setCanInviteCount(-1) keeps -1 and setPrice(null) clears the price.
   */
  public void setApplicationId(Integer applicationId) {
    this.applicationId = applicationId;
  }

  public void setCanInviteCount(Integer canInviteCount) {
    this.canInviteCount = canInviteCount;
  }

  /**
   * Stores the caller's reference, so the caller and this object share the same CategoryResponse
   * until the copy constructor is used to make a separate one.
   */
  public void setCategory(CategoryResponse category) {
    this.category = category;
  }

  public void setCommendTimeLeft(Integer commendTimeLeft) {
    this.commendTimeLeft = commendTimeLeft;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setCurMemberEndAt(String curMemberEndAt) {
    this.curMemberEndAt = curMemberEndAt;
  }

  public void setCurMemberIsPrisoner(
      Boolean curMemberIsPrisoner) {
    this.curMemberIsPrisoner = curMemberIsPrisoner;
  }

  public void setCurUserFreeReadLeft(
      Integer curUserFreeReadLeft) {
    this.curUserFreeReadLeft = curUserFreeReadLeft;
  }

  public void setCurUserIsUpGuest(Boolean curUserIsUpGuest) {
    this.curUserIsUpGuest = curUserIsUpGuest;
  }

  public void setCurrentUserIsEffect(
      Boolean currentUserIsEffect) {
    this.currentUserIsEffect = currentUserIsEffect;
  }

  public void setEnableQuestion(Boolean enableQuestion) {
    this.enableQuestion = enableQuestion;
  }

  public void setEnableReply(Boolean enableReply) {
    this.enableReply = enableReply;
  }

  public void setEndAt(String endAt) {
    this.endAt = endAt;
  }

  public void setFreeReadCount(Integer freeReadCount) {
    this.freeReadCount = freeReadCount;
  }

  public void setFunsCount(Integer funsCount) {
    this.funsCount = funsCount;
  }

  /**
   * Stores the caller's list by reference, so later changes to that list are visible here. A null
   * list is accepted, and copying this object afterwards keeps the null.
   */
  public void setGuests(List<MemberUserResponse> guests) {
    this.guests = guests;
  }

  public void setHasUnreadQuestion(Boolean hasUnreadQuestion) {
    this.hasUnreadQuestion = hasUnreadQuestion;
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

  public void setInvitationPrivileges(
      Boolean invitationPrivileges) {
    this.invitationPrivileges = invitationPrivileges;
  }

  /**
   * Stores the given list by reference. Passing null is allowed here, and copying this object
   * afterwards keeps the null.
   */
  public void setInvitations(List<InvitationResponse> invitations) {
    this.invitations = invitations;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public void setIsWhite(Boolean isWhite) {
    this.isWhite = isWhite;
  }

  /**
   * Stored by reference like the category, so later changes the caller makes to this BasicShare
   * show up here.
   */
  public void setLastShare(BasicShare lastShare) {
    this.lastShare = lastShare;
  }

  /**
   * The leader object is shared with the caller in the same way, while leaderName and the other
   * leader strings are separate fields. Setting one does not update the others.
   */
  public void setLeader(SimpleUser leader) {
    this.leader = leader;
  }

  public void setLeaderName(String leaderName) {
    this.leaderName = leaderName;
  }

  public void setLeaderPhone(String leaderPhone) {
    this.leaderPhone = leaderPhone;
  }

  public void setLeaderSummary(String leaderSummary) {
    this.leaderSummary = leaderSummary;
  }

  public void setLeaderWeixin(String leaderWeixin) {
    this.leaderWeixin = leaderWeixin;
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

  public void setPublishShareCount(Integer publishShareCount) {
    this.publishShareCount = publishShareCount;
  }

  public void setQrcodeUrl(String qrcodeUrl) {
    this.qrcodeUrl = qrcodeUrl;
  }

  public void setRealm(String realm) {
    this.realm = realm;
  }

  /**
   * Stores the given statistics object without copying it. Only the copy constructor gives this
   * object its own GroupStatistics.
   */
  public void setStatistics(GroupStatistics statistics) {
    this.statistics = statistics;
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

  public void setUnreadReplyCount(Integer unreadReplyCount) {
    this.unreadReplyCount = unreadReplyCount;
  }

  public void setUnreadShareCount(Integer unreadShareCount) {
    this.unreadShareCount = unreadShareCount;
  }

  /**
   * The last setter. Because fields are written individually, an object can hold any mix of set
   * and null fields, and nothing here checks that related values are consistent.
   */
  public void setWelcome(String welcome) {
    this.welcome = welcome;
  }
}
