/*
 * Wraps a single SimpleUser under the JSON key user. The copy constructor passes a non-null user
 * to SimpleUser's own constructor and keeps a null user as null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户条目模型
 */
public class UserItem {
    public UserItem() {
        super();
    }

    public UserItem(UserItem user) {
        this.user = user.getUser() == null ? null : new SimpleUser(user.getUser());
    }

    /*
     * 用户
     */
    @SerializedName(value = "user")
    private SimpleUser user;

    public SimpleUser getUser() {
        return this.user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }
}
