/*
 * Gson writes this body as a JSON object with the single key "name".
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Body that creates or renames a tag.
 */
public class TagRequest {

    @SerializedName("name")
    private String name;

    public TagRequest() {
    }

    /**
     * Sets the name in one step; the no-argument constructor leaves it null until setName or Gson
     * fills it.
     */
    public TagRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
