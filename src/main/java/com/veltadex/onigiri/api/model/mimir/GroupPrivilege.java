/*
 * Holds four per-user values, two Integer counters and two Boolean flags, which Gson reads from
 * and writes to the snake_case keys named in each annotation. The boxed types let an absent key
 * stay null rather than becoming 0 or false.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupPrivilege {
    /**
     * Left null when the key is missing, and no range check stops a negative value from being set.
     */
    @SerializedName("commend_time_left")
    private Integer commendTimeLeft;
    @SerializedName("cur_member_is_prisoner")
    private Boolean curMemberIsPrisoner;
    @SerializedName("cur_user_free_read_left")
    private Integer curUserFreeReadLeft;
    @SerializedName("cur_user_is_up_guest")
    private Boolean curUserIsUpGuest;

    public GroupPrivilege() {
    }

    /**
     * Copies all four values, which are immutable boxed objects, so the copy shares nothing
     * changeable with other. other must be non-null.
     */
    public GroupPrivilege(GroupPrivilege other) {
        commendTimeLeft = other.getCommendTimeLeft();
        curMemberIsPrisoner = other.getCurMemberIsPrisoner();
        curUserFreeReadLeft = other.getCurUserFreeReadLeft();
        curUserIsUpGuest = other.getCurUserIsUpGuest();
    }

    public Integer getCommendTimeLeft() {
        return commendTimeLeft;
    }

    public void setCommendTimeLeft(Integer commendTimeLeft) {
        this.commendTimeLeft = commendTimeLeft;
    }

    public Boolean getCurMemberIsPrisoner() {
        return curMemberIsPrisoner;
    }

    public void setCurMemberIsPrisoner(Boolean curMemberIsPrisoner) {
        this.curMemberIsPrisoner = curMemberIsPrisoner;
    }

    public Integer getCurUserFreeReadLeft() {
        return curUserFreeReadLeft;
    }

    public void setCurUserFreeReadLeft(Integer curUserFreeReadLeft) {
        this.curUserFreeReadLeft = curUserFreeReadLeft;
    }

    public Boolean getCurUserIsUpGuest() {
        return curUserIsUpGuest;
    }

    public void setCurUserIsUpGuest(Boolean curUserIsUpGuest) {
        this.curUserIsUpGuest = curUserIsUpGuest;
    }
}
