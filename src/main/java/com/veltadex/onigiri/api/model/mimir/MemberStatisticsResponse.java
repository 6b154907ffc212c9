/*
 * Holds one member's statistics as Gson reads or writes them in JSON, with each snake_case key
 * named in @SerializedName bound to the camelCase field below it. Gson fills an object made by the
 * no-argument constructor, and any key missing from the JSON leaves its field null, so every
 * getter can return null. The copy constructor gives a second instance that holds the same scalar
 * values. Its avatar is rebuilt by the UserAvatar copy constructor, so the two instances never
 * hold the same avatar object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberStatisticsResponse {

    public MemberStatisticsResponse() {
    }

    /**
     * Copies all eighteen fields from another, which must be non-null or the first getter call
     * throws NullPointerException. Strings and boxed numbers cannot change, so sharing their
     * references is enough. Only avatar, the one nested object, goes through its own copy
     * constructor.
     */
    public MemberStatisticsResponse(MemberStatisticsResponse another) {
        this.avatar = new UserAvatar(another.getAvatar());
        this.avergeInteractiveCount = another.getAvergeInteractiveCount();
        this.avergePayout = another.getAvergePayout();
        this.buyDays = another.getBuyDays();
        this.buyMonths = another.getBuyMonths();
        this.createdAt = another.getCreatedAt();
        this.groupId = another.getGroupId();
        this.interactiveCount = another.getInteractiveCount();
        this.isTitleAuthorization = another.getIsTitleAuthorization();
        this.leftDays = another.getLeftDays();
        this.nickname = another.getNickname();
        this.payout = another.getPayout();
        this.ranking = another.getRanking();
        this.recommendNickname = another.getRecommendNickname();
        this.replySum = another.getReplySum();
        this.role = another.getRole();
        this.shangSum = another.getShangSum();
        this.title = another.getTitle();
    }

    @SerializedName("avatar")
    private UserAvatar avatar;

    /**
     * Gson matches this key exactly as written, so an edit to the string leaves the field null on
     * read, while renaming the Java field alone changes nothing on the wire.
     */
    @SerializedName("averge_interactive_count")
    private Double avergeInteractiveCount;

    @SerializedName("averge_payout")
    private Double avergePayout;

    @SerializedName("buy_days")
    private Integer buyDays;

    @SerializedName("buy_months")
    private Integer buyMonths;

    /**
     * Kept as the raw JSON string, with no parsing into a date here, so callers must parse it
     * themselves.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Long, unlike the Integer counters, so a group id above 2147483647 still parses.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("interactive_count")
    private Integer interactiveCount;

    /**
     * A boxed Boolean has three states: true, false, and null when the key is absent. Unboxing
     * null in a condition throws NullPointerException, so test it with Boolean.TRUE.equals.
     */
    @SerializedName("is_title_authorization")
    private Boolean isTitleAuthorization;

    @SerializedName("left_days")
    private Integer leftDays;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Integer: a JSON number with a fraction, or one beyond int range, makes Gson's read fail with
     * an exception rather than truncate.
     */
    @SerializedName("payout")
    private Integer payout;

    /**
     * A String, not a number, so whatever text the JSON carries is kept as is and no numeric
     * ordering applies.
     */
    @SerializedName("ranking")
    private String ranking;

    @SerializedName("recommend_nickname")
    private String recommendNickname;

    @SerializedName("reply_sum")
    private Integer replySum;

    @SerializedName("role")
    private String role;

    @SerializedName("shang_sum")
    private Integer shangSum;

    @SerializedName("title")
    private String title;

    public UserAvatar getAvatar() {
        return avatar;
    }

    public Double getAvergeInteractiveCount() {
        return avergeInteractiveCount;
    }

    public Double getAvergePayout() {
        return avergePayout;
    }

    public Integer getBuyDays() {
        return buyDays;
    }

    public Integer getBuyMonths() {
        return buyMonths;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getInteractiveCount() {
        return interactiveCount;
    }

    public Boolean getIsTitleAuthorization() {
        return isTitleAuthorization;
    }

    public Integer getLeftDays() {
        return leftDays;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getPayout() {
        return payout;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRecommendNickname() {
        return recommendNickname;
    }

    public Integer getReplySum() {
        return replySum;
    }

    public String getRole() {
        return role;
    }

    public Integer getShangSum() {
        return shangSum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store the given reference without copying. A UserAvatar passed here stays shared
     * with the caller, unlike the one built in the copy constructor.
     */
    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setAvergeInteractiveCount(Double avergeInteractiveCount) {
        this.avergeInteractiveCount = avergeInteractiveCount;
    }

    public void setAvergePayout(Double avergePayout) {
        this.avergePayout = avergePayout;
    }

    public void setBuyDays(Integer buyDays) {
        this.buyDays = buyDays;
    }

    public void setBuyMonths(Integer buyMonths) {
        this.buyMonths = buyMonths;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInteractiveCount(Integer interactiveCount) {
        this.interactiveCount = interactiveCount;
    }

    public void setIsTitleAuthorization(Boolean isTitleAuthorization) {
        this.isTitleAuthorization = isTitleAuthorization;
    }

    public void setLeftDays(Integer leftDays) {
        this.leftDays = leftDays;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPayout(Integer payout) {
        this.payout = payout;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setRecommendNickname(String recommendNickname) {
        this.recommendNickname = recommendNickname;
    }

    public void setReplySum(Integer replySum) {
        this.replySum = replySum;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShangSum(Integer shangSum) {
        this.shangSum = shangSum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
