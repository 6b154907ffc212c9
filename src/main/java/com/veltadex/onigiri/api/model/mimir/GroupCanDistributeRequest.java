/*
 * Carries two optional flags as a JSON request body under the snake_case keys given in
 * @SerializedName.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupCanDistributeRequest {
    /**
     * Left null unless set; Gson by default omits null fields, so an unset flag is not sent at
     * all.
     */
    @SerializedName("can_distribute")
    private Boolean canDistribute;
    @SerializedName("can_distribute_only_member")
    private Boolean canDistributeOnlyMember;

    public GroupCanDistributeRequest() {
    }

    /**
     * Copies both flags by reference, which is enough since Boolean is immutable; a null source
     * throws NullPointerException at the first getter.
     */
    public GroupCanDistributeRequest(GroupCanDistributeRequest groupCanDistributeRequest) {
        canDistribute = groupCanDistributeRequest.getCanDistribute();
        canDistributeOnlyMember = groupCanDistributeRequest.getCanDistributeOnlyMember();
    }

    public Boolean getCanDistribute() {
        return canDistribute;
    }

    public Boolean getCanDistributeOnlyMember() {
        return canDistributeOnlyMember;
    }

    public void setCanDistribute(Boolean canDistribute) {
        this.canDistribute = canDistribute;
    }

    public void setCanDistributeOnlyMember(Boolean canDistributeOnlyMember) {
        this.canDistributeOnlyMember = canDistributeOnlyMember;
    }
}
