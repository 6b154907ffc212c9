/*
 * Gson maps the JSON keys "id" and "name" onto this category through the SerializedName
 * annotations, and the getters and setters read and write those two fields.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * A group category of the discovery page.
 */
public class CategoryResponse {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public CategoryResponse() {
    }

    /**
     * Copies both fields from other, which must not be null or the constructor throws
     * NullPointerException.
     */
    public CategoryResponse(CategoryResponse other) {
        this.id = other.id;
        this.name = other.name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
