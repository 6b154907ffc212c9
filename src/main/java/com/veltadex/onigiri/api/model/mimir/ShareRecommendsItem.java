/*
 * Wraps the recommends list of ReplyResponse objects, the same key and element type ShareCard
 * uses, unlike ShareItem's cached list. The copy constructor puts the elements into a new
 * ArrayList and requires recommends to be non-null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareRecommendsItem {

    /**
     * 推荐列表
     */
    @SerializedName(value = "recommends")
    private List<ReplyResponse> recommends;

    public ShareRecommendsItem() {
    }

    public ShareRecommendsItem(ShareRecommendsItem share) {
        this.recommends = new ArrayList<>(share.getRecommends());
    }

    public List<ReplyResponse> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ReplyResponse> recommends) {
        this.recommends = recommends;
    }
}
