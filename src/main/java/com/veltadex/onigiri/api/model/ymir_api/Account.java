/*
 * Holds an account's numeric id and its creation time as a raw string, mapped to JSON keys by
 * Gson.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Account {

    /**
     * 创建时间
     */
    @SerializedName("date_created")
    private String dateCreated;

    /**
     * An Integer here, whereas AccountDetail keeps its id as a String, so comparing the two needs
     * a conversion.
     */
    @SerializedName("id")
    private Integer id;

    public Account() {

    }

    public Account(Account other) {
        this.dateCreated = other.getDateCreated();
        this.id = other.getId();
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Integer getId() {
        return id;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
