/*
 * Wraps a single boolean flag for JSON serialization under the key community_mode_open_by_leader.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupCommunityModeOpenByLeaderRequest {
    @SerializedName("community_mode_open_by_leader")
    private Boolean communityModeOpenByLeader;

    public GroupCommunityModeOpenByLeaderRequest() {
    }

    /**
     * Sharing the immutable Boolean makes the copy independent; a null source throws
     * NullPointerException.
     */
    public GroupCommunityModeOpenByLeaderRequest(GroupCommunityModeOpenByLeaderRequest groupCommunityModeOpenByLeaderRequest) {
        communityModeOpenByLeader = groupCommunityModeOpenByLeaderRequest.getCommunityModeOpenByLeader();
    }

    public Boolean getCommunityModeOpenByLeader() {
        return communityModeOpenByLeader;
    }

    public void setCommunityModeOpenByLeader(Boolean communityModeOpenByLeader) {
        this.communityModeOpenByLeader = communityModeOpenByLeader;
    }
}
