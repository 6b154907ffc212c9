/*
 * Wraps the single cur_member_end_at value, kept as the unparsed string Gson reads from JSON; the
 * copy constructor shares that immutable string.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupValidity {

    @SerializedName(value = "cur_member_end_at")
    private String curMemberEndAt;

    public GroupValidity() {}

    public GroupValidity(final GroupValidity groupValidity) {
        this.curMemberEndAt = groupValidity.getCurMemberEndAt();
    }

    public String getCurMemberEndAt() {
        return this.curMemberEndAt;
    }

    public void setCurMemberEndAt(final String curMemberEndAt) {
        this.curMemberEndAt = curMemberEndAt;
    }
}
