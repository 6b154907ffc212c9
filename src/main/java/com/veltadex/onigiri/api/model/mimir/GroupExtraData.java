/*
 * Holds the same group fields as GroupCheckResponse except info_is_checking, intro_is_checking and
 * is_in_whitelist, bound by Gson to the snake_case keys in the @SerializedName annotations. Every
 * field is boxed, so a key missing from the JSON leaves the field null. The copy constructor gives
 * the new object its own list and its own nested model objects while sharing immutable strings and
 * numbers. It requires the source's guests to be non-null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupExtraData {
    @SerializedName("application_id")
    private Integer applicationId;
    @SerializedName("can_invite_count")
    private Integer canInviteCount;
    @SerializedName("category")
    private CategoryResponse category;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("current_user_is_effect")
    private Boolean currentUserIsEffect;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("funs_count")
    private Integer funsCount;
    /**
     * The copy constructor wraps this list without a null check. An instance whose guests is null,
     * as Gson leaves it when the key is absent, therefore cannot be copied, because new
     * ArrayList<>(null) throws NullPointerException.
     */
    @SerializedName("guests")
    private List<MemberUserResponse> guests;
    @SerializedName("has_unread_question")
    private Boolean hasUnreadQuestion;
    @SerializedName("image")
    private String image;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("invitation_privileges")
    private Boolean invitationPrivileges;
    /**
     * Decoded as a string here, while GroupRequest sends invite_code as an Integer, so converting
     * between the two is left to callers.
     */
    @SerializedName("invite_code")
    private String inviteCode;
    @SerializedName("last_share")
    private BasicShare lastShare;
    @SerializedName("leader")
    private SimpleUser leader;
    @SerializedName("leader_name")
    private String leaderName;
    /**
     * Kept as a plain string with no format check, so leading zeros or a plus sign survive
     * decoding unchanged.
     */
    @SerializedName("leader_phone")
    private String leaderPhone;
    @SerializedName("leader_summary")
    private String leaderSummary;
    @SerializedName("leader_weixin")
    private String leaderWeixin;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private Integer price;
    @SerializedName("publish_share_count")
    private Integer publishShareCount;
    @SerializedName("realm")
    private String realm;
    @SerializedName("statistics")
    private GroupStatistics statistics;
    @SerializedName("summary")
    private String summary;
    @SerializedName("unread_reply_count")
    private Integer unreadReplyCount;
    @SerializedName("unread_share_count")
    private Integer unreadShareCount;
    @SerializedName("welcome")
    private String welcome;

    public GroupExtraData() {
    }

    /**
     * other must be non-null, and so must other.getGuests(). The new list holds the same
     * MemberUserResponse elements, so editing an element through either object shows in both,
     * while adding or removing entries does not.
     */
    public GroupExtraData(GroupExtraData other) {
        applicationId = other.getApplicationId();
        canInviteCount = other.getCanInviteCount();
        // new gives the copy its own CategoryResponse instance; what happens with a null category
        // is decided in CategoryResponse.
        category = new CategoryResponse(other.getCategory());
        createdAt = other.getCreatedAt();
        currentUserIsEffect = other.getCurrentUserIsEffect();
        endAt = other.getEndAt();
        funsCount = other.getFunsCount();
        // Throws NullPointerException when other has no guests list, before the remaining fields
        // are copied, and the exception discards the half-built object.
        guests = new ArrayList<>(other.getGuests());
        hasUnreadQuestion = other.getHasUnreadQuestion();
        image = other.getImage();
        imageUrl = other.getImageUrl();
        invitationPrivileges = other.getInvitationPrivileges();
        inviteCode = other.getInviteCode();
        // lastShare, leader and statistics follow the same pattern as category: each is rebuilt
        // through its type's constructor rather than shared.
        lastShare = new BasicShare(other.getLastShare());
        leader = new SimpleUser(other.getLeader());
        leaderName = other.getLeaderName();
        leaderPhone = other.getLeaderPhone();
        leaderSummary = other.getLeaderSummary();
        leaderWeixin = other.getLeaderWeixin();
        name = other.getName();
        price = other.getPrice();
        publishShareCount = other.getPublishShareCount();
        realm = other.getRealm();
        statistics = new GroupStatistics(other.getStatistics());
        summary = other.getSummary();
        unreadReplyCount = other.getUnreadReplyCount();
        unreadShareCount = other.getUnreadShareCount();
        welcome = other.getWelcome();
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getCanInviteCount() {
        return canInviteCount;
    }

    public void setCanInviteCount(Integer canInviteCount) {
        this.canInviteCount = canInviteCount;
    }

    public CategoryResponse getCategory() {
        return category;
    }

    public void setCategory(CategoryResponse category) {
        this.category = category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getCurrentUserIsEffect() {
        return currentUserIsEffect;
    }

    public void setCurrentUserIsEffect(Boolean currentUserIsEffect) {
        this.currentUserIsEffect = currentUserIsEffect;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public Integer getFunsCount() {
        return funsCount;
    }

    public void setFunsCount(Integer funsCount) {
        this.funsCount = funsCount;
    }

    /**
     * Returns the live list, so a caller adding to it changes what this object serializes.
     */
    public List<MemberUserResponse> getGuests() {
        return guests;
    }

    /**
     * Passing null here makes a later copy through the copy constructor throw, while an empty list
     * copies without trouble.
     */
    public void setGuests(List<MemberUserResponse> guests) {
        this.guests = guests;
    }

    public Boolean getHasUnreadQuestion() {
        return hasUnreadQuestion;
    }

    public void setHasUnreadQuestion(Boolean hasUnreadQuestion) {
        this.hasUnreadQuestion = hasUnreadQuestion;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Boolean getInvitationPrivileges() {
        return invitationPrivileges;
    }

    public void setInvitationPrivileges(Boolean invitationPrivileges) {
        this.invitationPrivileges = invitationPrivileges;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public BasicShare getLastShare() {
        return lastShare;
    }

    public void setLastShare(BasicShare lastShare) {
        this.lastShare = lastShare;
    }

    public SimpleUser getLeader() {
        return leader;
    }

    public void setLeader(SimpleUser leader) {
        this.leader = leader;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getLeaderSummary() {
        return leaderSummary;
    }

    public void setLeaderSummary(String leaderSummary) {
        this.leaderSummary = leaderSummary;
    }

    public String getLeaderWeixin() {
        return leaderWeixin;
    }

    public void setLeaderWeixin(String leaderWeixin) {
        this.leaderWeixin = leaderWeixin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when price was absent from the JSON, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getPublishShareCount() {
        return publishShareCount;
    }

    public void setPublishShareCount(Integer publishShareCount) {
        this.publishShareCount = publishShareCount;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    /**
     * Hands back the held object itself; the copy constructor is the only place in this class that
     * produces a separate one.
     */
    public GroupStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(GroupStatistics statistics) {
        this.statistics = statistics;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Integer getUnreadReplyCount() {
        return unreadReplyCount;
    }

    public void setUnreadReplyCount(Integer unreadReplyCount) {
        this.unreadReplyCount = unreadReplyCount;
    }

    public Integer getUnreadShareCount() {
        return unreadShareCount;
    }

    public void setUnreadShareCount(Integer unreadShareCount) {
        this.unreadShareCount = unreadShareCount;
    }

    public String getWelcome() {
        return welcome;
    }

    /**
     * Accepts any string, including null or empty, and enforces no length or content rule.
     */
    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
