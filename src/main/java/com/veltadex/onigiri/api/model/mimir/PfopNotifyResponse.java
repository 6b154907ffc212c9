/*
 * Holds two strings, inputKey and key, bound to JSON keys of the same spelling, and absent keys
 * leave nulls. The copy constructor shares both strings, which is enough because Strings cannot
 * change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class PfopNotifyResponse {

    public PfopNotifyResponse() {
    }

    public PfopNotifyResponse(PfopNotifyResponse another) {
        this.inputKey = another.getInputKey();
        this.key = another.getKey();
    }

    @SerializedName("inputKey")
    private String inputKey;

    @SerializedName("key")
    private String key;

    public String getInputKey() {
        return inputKey;
    }

    public String getKey() {
        return key;
    }

    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
