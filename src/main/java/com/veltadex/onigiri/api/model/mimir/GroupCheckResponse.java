/*
 * Holds a group record as Gson decodes it from JSON, with each field bound to the key in its
 * @SerializedName annotation. All fields use boxed types, so a key absent from the JSON leaves the
 * field null rather than 0 or false, and callers must null-check before unboxing. The copy
 * constructor shares immutable values, rebuilds nested model objects with new and re-wraps the
 * guest list. Getters and setters hand out and store references directly, so an object taken from
 * a getter is the live one held here.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupCheckResponse {
    /**
     * A missing or JSON null application_id stays null here, and reading it into an int unboxes it
     * and throws NullPointerException.
     */
    @SerializedName("application_id")
    private Integer applicationId;
    @SerializedName("can_invite_count")
    private Integer canInviteCount;
    /**
     * Nested JSON object decoded into its own CategoryResponse; a JSON null or an absent key
     * leaves this field null.
     */
    @SerializedName("category")
    private CategoryResponse category;
    /**
     * created_at and end_at are kept as raw strings and no date parsing happens here, so any
     * format check or time comparison is left to callers.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("current_user_is_effect")
    private Boolean currentUserIsEffect;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("funs_count")
    private Integer funsCount;
    /**
     * For a JSON array Gson fills this with a List; an empty array yields an empty list and an
     * absent key yields null.
     */
    @SerializedName("guests")
    private List<MemberUserResponse> guests;
    @SerializedName("has_unread_question")
    private Boolean hasUnreadQuestion;
    /**
     * image and image_url are carried separately and nothing here derives one from the other, so
     * each must be set on its own.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("info_is_checking")
    private Boolean infoIsChecking;
    @SerializedName("intro_is_checking")
    private Boolean introIsChecking;
    @SerializedName("invitation_privileges")
    private Boolean invitationPrivileges;
    @SerializedName("invite_code")
    private String inviteCode;
    @SerializedName("is_in_whitelist")
    private Boolean isInWhitelist;
    /**
     * Like category, leader and statistics, this nested object is rebuilt with new in the copy
     * constructor rather than shared with the source.
     */
    @SerializedName("last_share")
    private BasicShare lastShare;
    @SerializedName("leader")
    private SimpleUser leader;
    @SerializedName("leader_name")
    private String leaderName;
    @SerializedName("leader_phone")
    private String leaderPhone;
    @SerializedName("leader_summary")
    private String leaderSummary;
    @SerializedName("leader_weixin")
    private String leaderWeixin;
    @SerializedName("name")
    private String name;
    /**
     * Whole-number Integer, so a JSON value with a fractional part cannot be stored here and makes
     * Gson fail the decode.
     */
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

    public GroupCheckResponse() {
    }

    /**
     * Field-by-field copy of other, which must be non-null. Each new ...(other.get...()) call
     * passes the source's nested object to that type's own constructor, so the copy never holds
     * the same CategoryResponse, BasicShare, SimpleUser or GroupStatistics reference as other;
     * what happens to a null nested value depends on those constructors.
     */
    public GroupCheckResponse(GroupCheckResponse other) {
        applicationId = other.getApplicationId();
        canInviteCount = other.getCanInviteCount();
        category = new CategoryResponse(other.getCategory());
        createdAt = other.getCreatedAt();
        currentUserIsEffect = other.getCurrentUserIsEffect();
        endAt = other.getEndAt();
        funsCount = other.getFunsCount();
        // The list is new, but its MemberUserResponse elements are the same objects as in other.
        // Adding or removing entries is independent; mutating an element is seen by both. A null
        // guests stays null in the copy, because the ArrayList copy constructor throws
        // NullPointerException on null.
        guests = other.getGuests() == null ? null : new ArrayList<>(other.getGuests());
        hasUnreadQuestion = other.getHasUnreadQuestion();
        image = other.getImage();
        imageUrl = other.getImageUrl();
        infoIsChecking = other.getInfoIsChecking();
        introIsChecking = other.getIntroIsChecking();
        invitationPrivileges = other.getInvitationPrivileges();
        inviteCode = other.getInviteCode();
        isInWhitelist = other.getIsInWhitelist();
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
     * Returns the stored list itself, not a copy, so adding to it changes this object's guests.
     */
    public List<MemberUserResponse> getGuests() {
        return guests;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through here; a null argument is kept as null.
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

    public Boolean getInfoIsChecking() {
        return infoIsChecking;
    }

    public void setInfoIsChecking(Boolean infoIsChecking) {
        this.infoIsChecking = infoIsChecking;
    }

    public Boolean getIntroIsChecking() {
        return introIsChecking;
    }

    public void setIntroIsChecking(Boolean introIsChecking) {
        this.introIsChecking = introIsChecking;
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

    /**
     * Gson reads and writes the field directly rather than through this accessor, so the JSON key
     * stays is_in_whitelist whatever the getter is called.
     */
    public Boolean getIsInWhitelist() {
        return isInWhitelist;
    }

    public void setIsInWhitelist(Boolean isInWhitelist) {
        this.isInWhitelist = isInWhitelist;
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
     * Returns the held GroupStatistics object, so changes made through it alter this response,
     * unlike the separate object the copy constructor builds.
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
     * A field set to null is left out of Gson output under Gson's default settings rather than
     * written as an explicit null.
     */
    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
