/*
 * Holds the three avatar download URLs of a user, read by Gson from the JSON keys large, normal
 * and small; UserExtraData and UserResponse use the copy constructor to give each copy its own
 * avatar object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户头像
 */
public class UserAvatar {

    public UserAvatar() {
        super();
    }

    /**
     * Copies each URL from the source. Strings are immutable, so sharing them gives an independent
     * copy. A null source throws NullPointerException at the first getter call.
     */
    public UserAvatar(UserAvatar user) {
        this.large = user.getLarge();
        this.normal = user.getNormal();
        this.small = user.getSmall();
    }

    /*
     * 大头像下载url
     */
    @SerializedName(value = "large")
    private String large;

    /*
     * 普通头像下载url
     */
    @SerializedName(value = "normal")
    private String normal;

    /*
     * 小头像下载url
     */
    @SerializedName(value = "small")
    private String small;

    public String getLarge() {
        return this.large;
    }

    public String getNormal() {
        return this.normal;
    }

    public String getSmall() {
        return this.small;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
