/*
 * Describes one invitation as Gson reads it: the group_id and id numbers, a uid string and a
 * nested user object. The copy constructor shares the scalar values and copies user through
 * UserResponse's copy constructor, with no null check on it.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class InvitationResponse {

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "uid")
    private String uid;

    /**
     * user is the only nested object here, so it is the only field that the copy does not share by
     * reference.
     */
    @SerializedName(value = "user")
    private UserResponse user;

    public InvitationResponse() {}

    public InvitationResponse(final InvitationResponse invitationResponse) {
        this.groupId = invitationResponse.getGroupId();
        this.id = invitationResponse.getId();
        this.uid = invitationResponse.getUid();
        this.user = new UserResponse(invitationResponse.getUser());
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Integer getId() {
        return this.id;
    }

    public String getUid() {
        return this.uid;
    }

    public UserResponse getUser() {
        return this.user;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setUser(final UserResponse user) {
        this.user = user;
    }
}
