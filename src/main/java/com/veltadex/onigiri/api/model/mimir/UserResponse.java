/*
 * Holds a user's display profile as returned in JSON: identity fields such as uid, nickname, title
 * and ranking, boxed Boolean status flags, a nested UserAvatar and a nested UserStatistics. It
 * repeats every field of UserExtraData and adds uid, nickname, title, ranking,
 * isTitleAuthorization and isWxPush. The two classes share no supertype, so a value of one cannot
 * be passed where the other is expected. The copy constructor deep-copies the nested avatar and
 * statistics and shares the immutable values.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户展示信息
 */
public class UserResponse {

    public UserResponse() {
        super();
    }

    /**
     * Copies all 20 fields. The source must be non-null, because every value is read through its
     * getters.
     */
    public UserResponse(UserResponse user) {
        // A present avatar is rebuilt through UserAvatar's copy constructor and a null one stays
        // null, so the copy never shares the mutable avatar with the source.
        this.avatar = user.getAvatar() == null ? null : new UserAvatar(user.getAvatar());
        // The String and Boolean values from here on are immutable, so sharing their references
        // keeps the copy independent.
        this.avatarKey = user.getAvatarKey();
        this.canPublishVideo = user.getCanPublishVideo();
        this.createdAt = user.getCreatedAt();
        this.gender = user.getGender();
        this.hide = user.getHide();
        this.isChecking = user.getIsChecking();
        this.isGuest = user.getIsGuest();
        this.isInWhitelist = user.getIsInWhitelist();
        this.isLeader = user.getIsLeader();
        this.isPrisoner = user.getIsPrisoner();
        this.isTitleAuthorization = user.getIsTitleAuthorization();
        this.isWxPush = user.getIsWxPush();
        this.nickname = user.getNickname();
        this.phone = user.getPhone();
        this.ranking = user.getRanking();
        // Statistics gets the same null guard and deep copy, so editing counts on the copy leaves
        // the source's counts as they were.
        this.statistics = user.getStatistics() == null ? null : new UserStatistics(user.getStatistics());
        this.title = user.getTitle();
        this.uid = user.getUid();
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
     * 用户创建时间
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
     * 是否正在审核头像，昵称，签名等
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
     * 是否原生签名
     */
    @SerializedName(value = "is_title_authorization")
    private Boolean isTitleAuthorization;

    /*
     * 微信公众号是否接受消息推送
     */
    @SerializedName(value = "is_wx_push")
    private Boolean isWxPush;

    /*
     * 昵称
     */
    @SerializedName(value = "nickname")
    private String nickname;

    /*
     * 微信绑定手机
     */
    @SerializedName(value = "phone")
    private String phone;

    /*
     * 贡献等级
     */
    @SerializedName(value = "ranking")
    private String ranking;

    /*
     * 用户统计信息
     */
    @SerializedName(value = "statistics")
    private UserStatistics statistics;

    /*
     * 个性签名
     */
    @SerializedName(value = "title")
    private String title;

    /*
     * uid
     */
    @SerializedName(value = "uid")
    private String uid;

    /*
     * 微信号
     */
    @SerializedName(value = "weixin_id")
    private String weixinId;

    /**
     * Returns the nested avatar itself, so changing its URLs changes this response. A copy made
     * earlier keeps its own values.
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

    /**
     * createdAt is kept as the String received and is not parsed here, so any date handling falls
     * to the caller.
     */
    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Each Boolean getter can return null when its key was absent from the JSON. For example,
     * Boolean.TRUE.equals(getHide()) gives false for both null and false, whereas unboxing null
     * throws NullPointerException.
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

    public Boolean getIsTitleAuthorization() {
        return this.isTitleAuthorization;
    }

    public Boolean getIsWxPush() {
        return this.isWxPush;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * Ranking is a String, so comparing two values with compareTo orders them as text, not as
     * numbers; "10" comes before "9".
     */
    public String getRanking() {
        return this.ranking;
    }

    public UserStatistics getStatistics() {
        return this.statistics;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUid() {
        return this.uid;
    }

    public String getWeixinId() {
        return this.weixinId;
    }

    /**
     * Stores the reference given, not a copy, so the caller and this response then share one
     * avatar object.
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

    public void setIsTitleAuthorization(Boolean isTitleAuthorization) {
        this.isTitleAuthorization = isTitleAuthorization;
    }

    public void setIsWxPush(Boolean isWxPush) {
        this.isWxPush = isWxPush;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    /**
     * Stores the given statistics object as is, so counts the caller changes on it later show up
     * here.
     */
    public void setStatistics(UserStatistics statistics) {
        this.statistics = statistics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }
}
