/*
 * Bundles the lists of groups and users that Gson reads from the groups and users JSON keys.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrganizationExtraData {

    @SerializedName(value = "groups")
    private List<GroupResponse> groups;

    @SerializedName(value = "users")
    private List<UserResponse> users;

    public OrganizationExtraData() {

    }

    /**
     * Each list is copied into a new ArrayList, so adding or removing entries later does not
     * affect other, but the elements themselves stay shared. A null list throws
     * NullPointerException.
     */
    public OrganizationExtraData(OrganizationExtraData other) {
        this.groups = new ArrayList<GroupResponse>(other.getGroups());
        this.users = new ArrayList<UserResponse>(other.getUsers());
    }

    public List<GroupResponse> getGroups() {
        return groups;
    }

    public List<UserResponse> getUsers() {
        return users;
    }

    public void setGroups(List<GroupResponse> groups) {
        this.groups = groups;
    }

    public void setUsers(List<UserResponse> users) {
        this.users = users;
    }

}
