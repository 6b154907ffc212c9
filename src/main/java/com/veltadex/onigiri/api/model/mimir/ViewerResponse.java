/*
 * Wraps the current user under the JSON key viewer as a UserNickname. The copy constructor gives a
 * non-null viewer its own UserNickname built from the source and leaves a null viewer as null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 当前登录用户
 */
public class ViewerResponse {
    public ViewerResponse() {
        super();
    }

    public ViewerResponse(ViewerResponse user) {
        this.viewer = user.getViewer() == null ? null : new UserNickname(user.getViewer());
    }

    /*
     * 用户名
     */
    @SerializedName(value = "viewer")
    private UserNickname viewer;

    public UserNickname getViewer() {
        return this.viewer;
    }

    public void setViewer(UserNickname viewer) {
        this.viewer = viewer;
    }
}
