/*
 * Holds a user's public profile as bound by Gson to snake_case JSON keys: a nested UserAvatar plus
 * String and Boolean fields that stay null when their keys are absent. The copy constructor builds
 * a new UserAvatar from the source's and copies the remaining immutable values, so the copy does
 * not share the avatar object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class SimpleUser {

    @SerializedName(value = "avatar")
    private UserAvatar avatar;

    /**
     * avatarKey comes from a different JSON key than the nested avatar object, and nothing here
     * keeps the two in step.
     */
    @SerializedName(value = "avatar_key")
    private String avatarKey;

    @SerializedName(value = "is_title_authorization")
    private Boolean isTitleAuthorization;

    @SerializedName(value = "is_wx_push")
    private Boolean isWxPush;

    @SerializedName(value = "nickname")
    private String nickname;

    @SerializedName(value = "ranking")
    private String ranking;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "uid")
    private String uid;

    public SimpleUser() {
    }

    public SimpleUser(SimpleUser simpleUser) {
        // The avatar is rebuilt through UserAvatar's copy constructor, so the copy holds a
        // different UserAvatar object from the source.
        this.avatar = new UserAvatar(simpleUser.getAvatar());
        this.avatarKey = simpleUser.getAvatarKey();
        this.isTitleAuthorization = simpleUser.getIsTitleAuthorization();
        this.isWxPush = simpleUser.getIsWxPush();
        this.nickname = simpleUser.getNickname();
        this.ranking = simpleUser.getRanking();
        this.title = simpleUser.getTitle();
        this.uid = simpleUser.getUid();
    }

    public UserAvatar getAvatar() {
        return avatar;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public Boolean getIsTitleAuthorization() {
        return isTitleAuthorization;
    }

    public Boolean getIsWxPush() {
        return isWxPush;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRanking() {
        return ranking;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Stores the given avatar itself, not a copy, so later changes to that object show through
     * getAvatar.
     */
    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public void setIsTitleAuthorization(Boolean titleAuthorization) {
        isTitleAuthorization = titleAuthorization;
    }

    public void setIsWxPush(Boolean wxPush) {
        isWxPush = wxPush;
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
