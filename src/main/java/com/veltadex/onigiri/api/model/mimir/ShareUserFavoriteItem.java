/*
 * Carries one nullable flag under the JSON key current_user_favorite. Null means the key was
 * absent, which is different from false, and the copy constructor copies the value as it is, null
 * included.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareUserFavoriteItem {

    @SerializedName(value = "current_user_favorite")
    private Boolean currentUserFavorite;

    public ShareUserFavoriteItem() {
    }

    public ShareUserFavoriteItem(ShareUserFavoriteItem shareUserFavoriteItem) {
        this.currentUserFavorite = shareUserFavoriteItem.getCurrentUserFavorite();
    }

    public Boolean getCurrentUserFavorite() {
        return currentUserFavorite;
    }

    public void setCurrentUserFavorite(Boolean currentUserFavorite) {
        this.currentUserFavorite = currentUserFavorite;
    }

}
