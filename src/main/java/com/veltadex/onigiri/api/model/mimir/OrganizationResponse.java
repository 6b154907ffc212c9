/*
 * Describes an organization as Gson reads it from JSON: profile strings, a Long id, and the lists
 * of its groups and users. An instance comes from Gson, the setters or the copy constructor. The
 * copy constructor gives the copy new lists that hold the same list elements. A key absent from
 * the payload leaves its field null, and this includes the two lists.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrganizationResponse {

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "groups")
    private List<GroupResponse> groups;

    @SerializedName(value = "id")
    private Long id;

    /**
     * image and logo are separate string fields taken as sent; nothing here checks their format.
     */
    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "logo")
    private String logo;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "phone")
    private String phone;

    @SerializedName(value = "users")
    private List<UserResponse> users;

    @SerializedName(value = "website")
    private String website;

    public OrganizationResponse() {

    }

    /**
     * Requires other and both of its lists to be non-null. Each list goes through the ArrayList
     * copy constructor, which throws NullPointerException on null.
     */
    public OrganizationResponse(OrganizationResponse other) {
        this.description = other.getDescription();
        // Only the list container is new here, so a GroupResponse changed through the copy is also
        // changed in other.
        this.groups = new ArrayList<GroupResponse>(other.getGroups());
        this.id = other.getId();
        this.image = other.getImage();
        this.logo = other.getLogo();
        this.name = other.getName();
        this.phone = other.getPhone();
        this.users = new ArrayList<UserResponse>(other.getUsers());
        this.website = other.getWebsite();
    }

    public String getDescription() {
        return description;
    }

    public List<GroupResponse> getGroups() {
        return groups;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<UserResponse> getUsers() {
        return users;
    }

    public String getWebsite() {
        return website;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroups(List<GroupResponse> groups) {
        this.groups = groups;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsers(List<UserResponse> users) {
        this.users = users;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
