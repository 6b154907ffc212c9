/*
 * Describes an account with a String id, a creation time and a list of Approach entries. It uses
 * the same fields and JSON keys as AccountDetail.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PanelAccountDetail {

    @SerializedName("authentications")
    private List<Approach> authentications;

    /**
     * 创建时间
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("id")
    private String id;

    public PanelAccountDetail() {

    }

    public PanelAccountDetail(PanelAccountDetail other) {
        // The new list holds the same Approach objects as other's list. other.getAuthentications()
        // must be non-null, or the ArrayList constructor throws NullPointerException.
        this.authentications = new ArrayList<>(other.getAuthentications());
        this.dateCreated = other.getDateCreated();
        this.id = other.getId();
    }

    public List<Approach> getAuthentications() {
        return authentications;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getId() {
        return id;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setAuthentications(List<Approach> authentications) {
        this.authentications = authentications;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(String id) {
        this.id = id;
    }
}
