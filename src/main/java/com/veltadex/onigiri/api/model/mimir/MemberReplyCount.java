/*
 * Wraps the single reply_count Integer that Gson reads from JSON; it stays null if the key is
 * absent, so check it before unboxing.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberReplyCount {

    @SerializedName(value = "reply_count")
    private Integer replyCount;

    public MemberReplyCount() {}

    public MemberReplyCount(final MemberReplyCount memberReplyCount) {
        this.replyCount = memberReplyCount.getReplyCount();
    }

    public Integer getReplyCount() {
        return this.replyCount;
    }

    public void setReplyCount(final Integer replyCount) {
        this.replyCount = replyCount;
    }
}
