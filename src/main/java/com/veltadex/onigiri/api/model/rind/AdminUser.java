/*
 * Holds an admin user record that Gson maps to and from JSON, binding each field to a snake_case
 * key through @SerializedName.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

public class AdminUser {

    /**
     * 创建时间
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * UID
     */
    @SerializedName("uid")
    private String uid;

    public AdminUser() {

    }

    /**
     * Copies both fields from other, which must not be null. The String values are shared, which
     * is harmless because strings are immutable.
     */
    public AdminUser(AdminUser other) {
        this.createdAt = other.getCreatedAt();
        this.uid = other.getUid();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUid() {
        return uid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
