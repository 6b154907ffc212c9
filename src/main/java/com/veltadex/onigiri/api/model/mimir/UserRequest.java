/*
 * Request body for updating a user's gender, WeChat push flag, nickname and title, with Gson
 * writing each field under its snake_case key. A field left null carries no value, and whether it
 * is sent at all depends on how the Gson instance doing the writing is set up.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 更新用户展示信息 的请求实体
 */
public class UserRequest {
    public UserRequest() {
        super();
    }

    /**
     * Copies all four fields by reference, which gives an independent copy because String and
     * Boolean are immutable. A null source throws NullPointerException.
     */
    public UserRequest(UserRequest user) {
        this.gender = user.getGender();
        this.isWxPush = user.getIsWxPush();
        this.nickname = user.getNickname();
        this.title = user.getTitle();
    }

    /*
     * 性别：m表示男性，f表示女性
     */
    @SerializedName(value = "gender")
    private String gender;

    /*
     * 微信公众号是否接受消息推送
     */
    @SerializedName(value = "is_wx_push")
    private Boolean isWxPush;

    /*
     * 用户昵称
     */
    @SerializedName(value = "nickname")
    private String nickname;

    /*
     * 个性签名
     */
    @SerializedName(value = "title")
    private String title;

    public String getGender() {
        return this.gender;
    }

    public Boolean getIsWxPush() {
        return this.isWxPush;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getTitle() {
        return this.title;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsWxPush(Boolean isWxPush) {
        this.isWxPush = isWxPush;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
