/*
 * Gson-mapped group settings read from the JSON key answer_notify_all.
 */
package com.veltadex.onigiri.model;

import com.google.gson.annotations.SerializedName;

public class GroupConfig {

    @SerializedName("answer_notify_all")
    public boolean answerNotifyAll = false;

    @Override
    public String toString() {
        return "GroupConfig{" +
                "answerNotifyAll=" + answerNotifyAll +
                '}';
    }
}
