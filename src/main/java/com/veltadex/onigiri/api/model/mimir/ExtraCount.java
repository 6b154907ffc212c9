/*
 * Holds the single "count" value Gson reads from a notification's JSON; it is an Integer, so an
 * absent key leaves it null rather than zero.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Extra counter of a notification.
 */
public class ExtraCount {

    @SerializedName("count")
    private Integer count;

    public ExtraCount() {
    }

    /**
     * Copies the count from other, which must not be null.
     */
    public ExtraCount(ExtraCount other) {
        this.count = other.count;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
