/*
 * Models a user card read from JSON through Gson: scalar profile values, an avatar, external
 * links, the owned groups as a list of UserCardGroup, and a UserPrivileges object. Boxed flags and
 * references stay null when their keys are absent. The copy constructor makes separate avatar,
 * privileges and list objects, and the getters and setters expose and store the live references.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息卡
 */

public class UserCardResponse {

    /**
     * Null when the JSON has no avatar key; the copy constructor tests for that case.
     */
    @SerializedName("avatar")
    private UserAvatar avatar;

    @SerializedName("avatar_key")
    private String avatarKey;

    /**
     * Filled by Gson from the JSON array, or null if the key is missing.
     */
    @SerializedName("external_links")
    private List<RichUserContent> externalLinks;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("is_checking")
    private Boolean isChecking;

    @SerializedName("is_in_content_whitelist")
    private Boolean isInContentWhitelist;

    @SerializedName("is_title_authorization")
    private Boolean isTitleAuthorization;

    @SerializedName("is_wx_push")
    private Boolean isWxPush;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Null when the payload has no owned_group key, which blocks copying this response until the
     * list is set.
     */
    @SerializedName("owned_group")
    private List<UserCardGroup> ownedGroup;

    @SerializedName("privileges")
    private UserPrivileges privileges;

    @SerializedName("ranking")
    private String ranking;

    @SerializedName("title")
    private String title;

    @SerializedName("uid")
    private String uid;

    public UserCardResponse() {
    }

    /**
     * Copy constructor. Avatar (when present) and privileges are built anew through their own constructors. Both
     * lists are copied only as lists, so their elements stay shared with the source.
     */
    public UserCardResponse(UserCardResponse userCardResponse) {
        this.avatar = userCardResponse.getAvatar() == null ? null : new UserAvatar(userCardResponse.getAvatar());
        this.avatarKey = userCardResponse.getAvatarKey();
        // The source's externalLinks must be non-null; new ArrayList<>(null) throws
        // NullPointerException, unlike the avatar, which is checked first.
        this.externalLinks = new ArrayList<>(userCardResponse.getExternalLinks());
        this.introduction = userCardResponse.getIntroduction();
        this.isChecking = userCardResponse.getIsChecking();
        this.isInContentWhitelist = userCardResponse.getIsInContentWhitelist();
        this.isTitleAuthorization = userCardResponse.getIsTitleAuthorization();
        this.isWxPush = userCardResponse.getIsWxPush();
        this.nickname = userCardResponse.getNickname();
        // Same requirement for ownedGroup: it must be non-null or this line throws
        // NullPointerException.
        this.ownedGroup = new ArrayList<>(userCardResponse.getOwnedGroup());
        // No null check here, unlike the avatar line; UserPrivileges' copy constructor reads from
        // its argument at once, so a null privileges makes it throw NullPointerException.
        this.privileges = new UserPrivileges(userCardResponse.getPrivileges());
        this.ranking = userCardResponse.getRanking();
        this.title = userCardResponse.getTitle();
        this.uid = userCardResponse.getUid();
    }

    public UserAvatar getAvatar() {
        return this.avatar;
    }

    public String getAvatarKey() {
        return this.avatarKey;
    }

    public List<RichUserContent> getExternalLinks() {
        return this.externalLinks;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public Boolean getIsChecking() {
        return this.isChecking;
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

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Returns the live list, so adding groups through it changes this response.
     */
    public List<UserCardGroup> getOwnedGroup() {
        return this.ownedGroup;
    }

    /**
     * Returns the held UserPrivileges itself; its flag can be changed through the result.
     */
    public UserPrivileges getPrivileges() {
        return this.privileges;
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

    public void setExternalLinks(List<RichUserContent> externalLinks) {
        this.externalLinks = externalLinks;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsChecking(Boolean isChecking) {
        this.isChecking = isChecking;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the list reference as given; the caller keeps sharing it.
     */
    public void setOwnedGroup(List<UserCardGroup> ownedGroup) {
        this.ownedGroup = ownedGroup;
    }

    public void setPrivileges(UserPrivileges privileges) {
        this.privileges = privileges;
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
