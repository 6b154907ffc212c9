/*
 * Describes a user in a chat context, read by Gson from the keys in each @SerializedName, with
 * uid, nickname, title, ranking, avatar data, several flags and a nested member record. The copy
 * constructor rebuilds the two nested objects, avatar and member, through their own copy
 * constructors. It copies the remaining Strings and Booleans by reference, which is enough because
 * those types are immutable. Boolean fields are null when the JSON omits them, so callers must
 * check before unboxing.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatUserResponse {
    /**
     * avatar, a nested object, and avatar_key, a String, are separate keys that Gson fills
     * independently; this class never derives one from the other.
     */
    @SerializedName("avatar")
    private UserAvatar avatar;
    @SerializedName("avatar_key")
    private String avatarKey;
    @SerializedName("is_in_content_whitelist")
    private Boolean isInContentWhitelist;
    @SerializedName("is_title_authorization")
    private Boolean isTitleAuthorization;
    @SerializedName("is_wx_push")
    private Boolean isWxPush;
    @SerializedName("member")
    private ChatMemberResponse member;
    @SerializedName("nickname")
    private String nickname;
    /**
     * ranking is a String, not a number, and no ordering or format is applied to it here.
     */
    @SerializedName("ranking")
    private String ranking;
    @SerializedName("title")
    private String title;
    @SerializedName("uid")
    private String uid;

    public ChatUserResponse() {
    }

    /**
     * The argument must be non-null; whether a null avatar or member is accepted depends on the
     * UserAvatar and ChatMemberResponse copy constructors.
     */
    public ChatUserResponse(ChatUserResponse that) {
        this.avatar = new UserAvatar(that.getAvatar());
        this.avatarKey = that.getAvatarKey();
        this.isInContentWhitelist = that.getIsInContentWhitelist();
        this.isTitleAuthorization = that.getIsTitleAuthorization();
        this.isWxPush = that.getIsWxPush();
        this.member = new ChatMemberResponse(that.getMember());
        this.nickname = that.getNickname();
        this.ranking = that.getRanking();
        this.title = that.getTitle();
        this.uid = that.getUid();
    }

    public UserAvatar getAvatar() {
        return this.avatar;
    }

    public String getAvatarKey() {
        return this.avatarKey;
    }

    public Boolean getIsInContentWhitelist() {
        return this.isInContentWhitelist;
    }

    public Boolean getIsTitleAuthorization() {
        return this.isTitleAuthorization;
    }

    public Boolean getIsWxPush() {
        return this.isWxPush;
    }

    /**
     * Returns the stored member object itself, so changes made through it affect this instance.
     */
    public ChatMemberResponse getMember() {
        return this.member;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getRanking() {
        return this.ranking;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public void setIsInContentWhitelist(Boolean isInContentWhitelist) {
        this.isInContentWhitelist = isInContentWhitelist;
    }

    public void setIsTitleAuthorization(Boolean isTitleAuthorization) {
        this.isTitleAuthorization = isTitleAuthorization;
    }

    public void setIsWxPush(Boolean isWxPush) {
        this.isWxPush = isWxPush;
    }

    /**
     * Stores the given object without copying, unlike the copy constructor.
     */
    public void setMember(ChatMemberResponse member) {
        this.member = member;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
