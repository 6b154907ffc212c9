/*
 * Holds one group record that Gson maps from JSON with snake_case keys, and lets that record be
 * copied into a separate object. Gson fills the private fields by key through the @SerializedName
 * annotations, and the getters and setters then read and replace one field at a time. Every field
 * is a boxed or reference type, so a key the JSON omits leaves its field null rather than zero or
 * false. The copy constructor assigns scalar values as they are, builds new instances of the four
 * nested objects, and copies the two lists into new ArrayLists when they are not null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupResponseCanEmpty {

    /**
     * Leaves every field null, and gives Gson a no-argument constructor to use when it builds
     * instances from JSON.
     */
    public GroupResponseCanEmpty() {}

    /**
     * The argument must not be null: its getters are called directly, so a null source throws
     * NullPointerException on the first call.
     */
    public GroupResponseCanEmpty(GroupResponseCanEmpty groupResponseCanEmpty) {
        // Strings, Integers, Booleans and the Long id are immutable, so sharing the same
        // references keeps these fields independent between source and copy.
        this.applicationId = groupResponseCanEmpty.getApplicationId();
        this.canInviteCount = groupResponseCanEmpty.getCanInviteCount();
        // The copy gets its own CategoryResponse instance built from the source's value, so
        // replacing or changing the copy's category does not touch the source's reference.
        this.category = new CategoryResponse(groupResponseCanEmpty.getCategory());
        this.commendTimeLeft = groupResponseCanEmpty.getCommendTimeLeft();
        this.createdAt = groupResponseCanEmpty.getCreatedAt();
        this.curMemberEndAt = groupResponseCanEmpty.getCurMemberEndAt();
        this.curMemberIsPrisoner = groupResponseCanEmpty.getCurMemberIsPrisoner();
        this.curUserFreeReadLeft = groupResponseCanEmpty.getCurUserFreeReadLeft();
        this.curUserIsUpGuest = groupResponseCanEmpty.getCurUserIsUpGuest();
        this.currentUserIsEffect = groupResponseCanEmpty.getCurrentUserIsEffect();
        this.enableQuestion = groupResponseCanEmpty.getEnableQuestion();
        this.enableReply = groupResponseCanEmpty.getEnableReply();
        this.endAt = groupResponseCanEmpty.getEndAt();
        this.freeReadCount = groupResponseCanEmpty.getFreeReadCount();
        this.funsCount = groupResponseCanEmpty.getFunsCount();
        // A null guests list in the source is copied as null. The copy is shallow: the list is new,
        // but its MemberUserResponse elements are the same objects.
        this.guests = groupResponseCanEmpty.getGuests() == null ? null : new ArrayList<>(groupResponseCanEmpty.getGuests());
        this.hasUnreadQuestion = groupResponseCanEmpty.getHasUnreadQuestion();
        this.id = groupResponseCanEmpty.getId();
        this.image = groupResponseCanEmpty.getImage();
        this.imageUrl = groupResponseCanEmpty.getImageUrl();
        this.invitationPrivileges = groupResponseCanEmpty.getInvitationPrivileges();
        // Same as guests: a null invitations list is copied as null. The elements stay shared with
        // the source.
        this.invitations = groupResponseCanEmpty.getInvitations() == null ? null : new ArrayList<>(groupResponseCanEmpty.getInvitations());
        this.inviteCode = groupResponseCanEmpty.getInviteCode();
        this.isWhite = groupResponseCanEmpty.getIsWhite();
        // lastShare and leader each get a new instance from their types' copying constructors, the
        // same way as category and statistics, rather than the source's reference.
        this.lastShare = new BasicShare(groupResponseCanEmpty.getLastShare());
        this.leader = new SimpleUser(groupResponseCanEmpty.getLeader());
        this.leaderName = groupResponseCanEmpty.getLeaderName();
        this.leaderPhone = groupResponseCanEmpty.getLeaderPhone();
        this.leaderSummary = groupResponseCanEmpty.getLeaderSummary();
        this.leaderWeixin = groupResponseCanEmpty.getLeaderWeixin();
        this.limitDays = groupResponseCanEmpty.getLimitDays();
        this.name = groupResponseCanEmpty.getName();
        this.price = groupResponseCanEmpty.getPrice();
        this.priceType = groupResponseCanEmpty.getPriceType();
        this.publishShareCount = groupResponseCanEmpty.getPublishShareCount();
        this.qrcodeUrl = groupResponseCanEmpty.getQrcodeUrl();
        this.realm = groupResponseCanEmpty.getRealm();
        // Statistics is the last nested object rebuilt; all remaining assignments are immutable
        // scalar values.
        this.statistics = new GroupStatistics(groupResponseCanEmpty.getStatistics());
        this.subscribeType = groupResponseCanEmpty.getSubscribeType();
        this.summary = groupResponseCanEmpty.getSummary();
        this.uidLeader = groupResponseCanEmpty.getUidLeader();
        this.unreadReplyCount = groupResponseCanEmpty.getUnreadReplyCount();
        this.unreadShareCount = groupResponseCanEmpty.getUnreadShareCount();
        this.welcome = groupResponseCanEmpty.getWelcome();
    }

    /**
     * Gson reads and writes this field under the JSON key application_id; renaming the Java field
     * keeps the wire format, while changing the annotation value changes which key is matched.
     */
    @SerializedName(value = "application_id")
    private Integer applicationId;
    @SerializedName(value = "can_invite_count")
    private Integer canInviteCount;
    /**
     * Nested object parsed from the category key; it stays null when that key is absent.
     */
    @SerializedName(value = "category")
    private CategoryResponse category;
    @SerializedName(value = "commend_time_left")
    private Integer commendTimeLeft;
    /**
     * Timestamps such as created_at, cur_member_end_at and end_at are kept as the raw strings from
     * JSON; nothing in this class parses or compares them.
     */
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "cur_member_end_at")
    private String curMemberEndAt;
    /**
     * Boolean fields are tri-state: true, false, or null when the key is missing, so using one
     * directly in an if statement unboxes null and throws NullPointerException.
     */
    @SerializedName(value = "cur_member_is_prisoner")
    private Boolean curMemberIsPrisoner;
    /**
     * Counts like this are boxed Integers; arithmetic on one whose key was missing unboxes null
     * and throws NullPointerException.
     */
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
     * Null when the JSON has no guests key; the copy constructor keeps that null instead of
     * creating an empty list.
     */
    @SerializedName(value = "guests")
    private List<MemberUserResponse> guests;
    @SerializedName(value = "has_unread_question")
    private Boolean hasUnreadQuestion;
    /**
     * Unlike the other numeric fields, id is a Long, so a value such as 3000000000, above the
     * Integer maximum of 2147483647, still fits.
     */
    @SerializedName(value = "id")
    private Long id;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "image_url")
    private String imageUrl;
    @SerializedName(value = "invitation_privileges")
    private Boolean invitationPrivileges;
    /**
     * Like guests, this list is null when its key is absent, and that null survives copying.
     */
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
    /**
     * Held as a plain Integer as received; no unit or scaling is applied here.
     */
    @SerializedName(value = "price")
    private Integer price;
    @SerializedName(value = "price_type")
    private String priceType;
    @SerializedName(value = "publish_share_count")
    private Integer publishShareCount;
    @SerializedName(value = "qrcode_url")
    private String qrcodeUrl;
    @SerializedName(value = "realm")
    private String realm;
    /**
     * Nested statistics object; the copy constructor rebuilds it rather than sharing it.
     */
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
     * Getters return the stored value without defaults, so a missing key reads back as null.
     */
    public Integer getApplicationId() {
        return applicationId;
    }

    public Integer getCanInviteCount() {
        return canInviteCount;
    }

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
     * Returns the live list, not a copy, so adding or removing entries through it changes this
     * object's guests.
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
     * Returns the live list held by this object; changes made through it are visible to every
     * holder of the same reference.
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

    /**
     * Returns the held instance itself, so mutating it changes this object's last share.
     */
    public BasicShare getLastShare() {
        return lastShare;
    }

    /**
     * Returns the held leader instance; only the copy constructor creates a separate one.
     */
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

    /**
     * Returns the held statistics instance by reference, as with the other nested objects.
     */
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
     * Setters assign without checks; any value, including null, is stored as given and read back
     * unchanged.
     */
    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public void setCanInviteCount(Integer canInviteCount) {
        this.canInviteCount = canInviteCount;
    }

    /**
     * Stores the caller's instance; a later copy through the copy constructor gets a new
     * CategoryResponse built from it.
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

    public void setCurMemberIsPrisoner(Boolean curMemberIsPrisoner) {
        this.curMemberIsPrisoner = curMemberIsPrisoner;
    }

    public void setCurUserFreeReadLeft(Integer curUserFreeReadLeft) {
        this.curUserFreeReadLeft = curUserFreeReadLeft;
    }

    public void setCurUserIsUpGuest(Boolean curUserIsUpGuest) {
        this.curUserIsUpGuest = curUserIsUpGuest;
    }

    public void setCurrentUserIsEffect(Boolean currentUserIsEffect) {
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
     * Stores the given list by reference, so caller and object share it afterwards. Null is
     * accepted here, and the copy constructor copies it as null.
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

    public void setInvitationPrivileges(Boolean invitationPrivileges) {
        this.invitationPrivileges = invitationPrivileges;
    }

    /**
     * Keeps the caller's list itself, so later edits the caller makes to that list show through
     * getInvitations().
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
     * Stores the reference as given; copying this object later builds a new BasicShare from it.
     */
    public void setLastShare(BasicShare lastShare) {
        this.lastShare = lastShare;
    }

    /**
     * The leader object is stored alongside the separate leaderName, leaderPhone and uidLeader
     * strings; setting one does not update the others.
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
     * Stores the reference; both objects see the same statistics until this object is copied.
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
     * Strings are immutable, so storing the reference needs no copy.
     */
    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
