/*
 * Wraps a single ok flag mapped from JSON by Gson. The flag stays null, not false, when the key is
 * missing.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Success {

    /**
     * 是否成功
     */
    @SerializedName("ok")
    private Boolean ok;

    public Success() {

    }

    public Success(Success other) {
        this.ok = other.getOk();
    }

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }
}
