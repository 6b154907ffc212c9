/*
 * Gson maps a tag's "id", "name" and "count" JSON keys onto these fields; the count is the number
 * of topics that carry the tag.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a group, with the number of topics that carry it.
 */
public class TagResponse {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * An Integer, so a tag whose JSON has no count reads as null, not zero, and a caller that
     * unboxes it must handle that.
     */
    @SerializedName("count")
    private Integer count;

    public TagResponse() {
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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
