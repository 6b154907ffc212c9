/*
 * Wraps one Boolean read by Gson from cur_user_has_perma_msg. It stays null when the key is
 * missing, so treat it as having three states rather than unboxing it directly.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupPermaData {
    @SerializedName("cur_user_has_perma_msg")
    private Boolean curUserHasPermaMsg;

    public GroupPermaData() {
    }

    public GroupPermaData(GroupPermaData that) {
        this.curUserHasPermaMsg = that.getCurUserHasPermaMsg();
    }

    public Boolean getCurUserHasPermaMsg() {
        return this.curUserHasPermaMsg;
    }

    public void setCurUserHasPermaMsg(Boolean curUserHasPermaMsg) {
        this.curUserHasPermaMsg = curUserHasPermaMsg;
    }
}
