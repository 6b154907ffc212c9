/*
 * Wraps the likes list of ShareResponse objects from JSON. The copy constructor copies the list
 * into a new ArrayList and shares its elements; it throws NullPointerException if likes is null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareLikesItem {

    @SerializedName(value = "likes")
    private List<ShareResponse> likes;

    public ShareLikesItem() {
    }

    public ShareLikesItem(ShareLikesItem shareLikes) {
        this.likes = new ArrayList<>(shareLikes.getLikes());
    }

    public List<ShareResponse> getLikes() {
        return likes;
    }

    public void setLikes(List<ShareResponse> likes) {
        this.likes = likes;
    }
}
