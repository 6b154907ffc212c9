package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Body that creates a group's permanent chat room.
 */
public class PermaChatRoomRequest {

    @SerializedName("name")
    private String name;

    public PermaChatRoomRequest() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
