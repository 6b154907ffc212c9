package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Holds one flag. curUserHasPermaMsg may be null, so check it before unboxing.
 */
public class GroupPermaData {
    @c_2(a = "cur_user_has_perma_msg")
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
