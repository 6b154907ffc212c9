/*
 * Wraps a single ok flag that Gson reads from a JSON body. The Boolean stays null when the key is
 * absent.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

public class Success {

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
