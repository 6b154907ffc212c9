/*
 * Wraps a single reply_parent_uid string for Gson, and a missing key leaves it null. The copy
 * constructor shares the string, which is enough because Strings cannot change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ParentUid {

    public ParentUid() {
    }

    public ParentUid(ParentUid another) {
        this.replyParentUid = another.getReplyParentUid();
    }

    @SerializedName("reply_parent_uid")
    private String replyParentUid;

    public String getReplyParentUid() {
        return replyParentUid;
    }

    public void setReplyParentUid(String replyParentUid) {
        this.replyParentUid = replyParentUid;
    }

}
