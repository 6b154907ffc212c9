/*
 * Represents one favorite entry from JSON: a created_at string, its own id, a share_id and a
 * nested GroupShareItem decoded from the topic key. The copy constructor copies the scalars by
 * reference and rebuilds the topic through GroupShareItem's own copy constructor.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class FavoriteItem {

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * share_id is kept as its own value, next to whatever id the nested topic carries, and nothing
     * here checks that the two match.
     */
    @SerializedName(value = "share_id")
    private Integer shareId;

    @SerializedName(value = "topic")
    private GroupShareItem topic;

    public FavoriteItem() {
    }

    /**
     * The source must not be null; what happens with a null topic depends on GroupShareItem's copy
     * constructor.
     */
    public FavoriteItem(FavoriteItem favoriteItem) {
        createdAt = favoriteItem.getCreatedAt();
        id = favoriteItem.getId();
        shareId = favoriteItem.getShareId();
        topic = new GroupShareItem(favoriteItem.getTopic());
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public Integer getShareId() {
        return shareId;
    }

    public GroupShareItem getTopic() {
        return topic;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }

    public void setTopic(GroupShareItem topic) {
        this.topic = topic;
    }
}
