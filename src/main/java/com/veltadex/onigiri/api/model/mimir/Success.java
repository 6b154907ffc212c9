/*
 * Wraps a single nullable ok flag from the JSON key ok; the copy constructor copies it as it is,
 * so null stays null rather than becoming false.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class Success {

    @SerializedName(value = "ok")
    private Boolean ok;

    public Success() {
    }

    public Success(Success success) {
        this.ok = success.getOk();
    }

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

}
