/*
 * Carries a user's extra profile data as Gson reads it from JSON: the avatar, status flags, phone,
 * WeChat id and a nested UserStatistics. Every flag is a boxed Boolean, so a key missing from the
 * JSON leaves null, which is neither true nor false. The copy constructor builds a new avatar and
 * a new statistics object through their own copy constructors. The copy can then be edited without
 * changing the source's nested objects.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户额外信息
 */
public class UserExtraData {

    public UserExtraData() {
        super();
    }

    /**
     * Copies field by field. The source itself must be non-null, or the first getter call throws
     * NullPointerException.
     */
    public UserExtraData(UserExtraData user) {
        // Nested objects are rebuilt rather than shared, but only when present. A null avatar
        // stays null instead of being passed to the UserAvatar copy constructor, which would throw
        // NullPointerException on it.
        this.avatar = user.getAvatar() == null ? null : new UserAvatar(user.getAvatar());
        this.avatarKey = user.getAvatarKey();
        // The Boolean and String values copied from here on are immutable, so assigning the same
        // reference still gives an independent copy.
        this.canPublishVideo = user.getCanPublishVideo();
        this.createdAt = user.getCreatedAt();
        this.gender = user.getGender();
        this.hide = user.getHide();
        this.isChecking = user.getIsChecking();
        this.isGuest = user.getIsGuest();
        this.isInWhitelist = user.getIsInWhitelist();
        this.isLeader = user.getIsLeader();
        this.isPrisoner = user.getIsPrisoner();
        this.phone = user.getPhone();
        // Statistics gets the same null guard as the avatar and is deep-copied through
        // UserStatistics, so changing counts on the copy leaves the source unchanged.
        this.statistics = user.getStatistics() == null ? null : new UserStatistics(user.getStatistics());
        this.weixinId = user.getWeixinId();
    }

    /*
     * 头像对象
     */
    @SerializedName(value = "avatar")
    private UserAvatar avatar;

    /*
     * 头像链接
     */
    @SerializedName(value = "avatar_key")
    private String avatarKey;

    /*
     * 是否可以上传视频
     */
    @SerializedName(value = "can_publish_video")
    private Boolean canPublishVideo;

    /*
     * 用户注册时间
     */
    @SerializedName(value = "created_at")
    private String createdAt;

    /*
     * 性别（m：男，f：女）
     */
    @SerializedName(value = "gender")
    private String gender;

    /*
     * 封号
     */
    @SerializedName(value = "hide")
    private Boolean hide;

    /*
     * 是否正在审核头像，昵称，签名
     */
    @SerializedName(value = "is_checking")
    private Boolean isChecking;

    /*
     * 是否游客
     */
    @SerializedName(value = "is_guest")
    private Boolean isGuest;

    /*
     * 是否在白名单中
     */
    @SerializedName(value = "is_in_whitelist")
    private Boolean isInWhitelist;

    /*
     * 是否丘长
     */
    @SerializedName(value = "is_leader")
    private Boolean isLeader;

    /*
     * 是否囚徒
     */
    @SerializedName(value = "is_prisoner")
    private Boolean isPrisoner;

    /*
     * 微信绑定手机
     */
    @SerializedName(value = "phone")
    private String phone;

    /*
     * 用户统计信息
     */
    @SerializedName(value = "statistics")
    private UserStatistics statistics;

    /*
     * 用户微信号
     */
    @SerializedName(value = "weixin_id")
    private String weixinId;

    /**
     * Returns the live nested object, not a copy, so changes made through it show up in this
     * instance.
     */
    public UserAvatar getAvatar() {
        return this.avatar;
    }

    public String getAvatarKey() {
        return this.avatarKey;
    }

    public Boolean getCanPublishVideo() {
        return this.canPublishVideo;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Returns null when the key was missing. Unboxing it directly, as in if (getHide()), then
     * throws NullPointerException, while Boolean.TRUE.equals(getHide()) gives false for both null
     * and false.
     */
    public Boolean getHide() {
        return this.hide;
    }

    public Boolean getIsChecking() {
        return this.isChecking;
    }

    public Boolean getIsGuest() {
        return this.isGuest;
    }

    public Boolean getIsInWhitelist() {
        return this.isInWhitelist;
    }

    public Boolean getIsLeader() {
        return this.isLeader;
    }

    public Boolean getIsPrisoner() {
        return this.isPrisoner;
    }

    public String getPhone() {
        return this.phone;
    }

    public UserStatistics getStatistics() {
        return this.statistics;
    }

    public String getWeixinId() {
        return this.weixinId;
    }

    /**
     * Stores the given reference as is, so later changes to that avatar object show up here. Use
     * the copy constructor to get an independent avatar.
     */
    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public void setCanPublishVideo(Boolean canPublishVideo) {
        this.canPublishVideo = canPublishVideo;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    public void setIsChecking(Boolean isChecking) {
        this.isChecking = isChecking;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setIsInWhitelist(Boolean isInWhitelist) {
        this.isInWhitelist = isInWhitelist;
    }

    public void setIsLeader(Boolean isLeader) {
        this.isLeader = isLeader;
    }

    public void setIsPrisoner(Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatistics(UserStatistics statistics) {
        this.statistics = statistics;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }
}
