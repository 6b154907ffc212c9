/*
 * Wraps one is_prisoner flag for Gson. Left null, Gson's defaults omit the key, so true, false and
 * unset produce three different bodies.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class PrisonerRequest {

    public PrisonerRequest() {
    }

    public PrisonerRequest(PrisonerRequest another) {
        this.isPrisoner = another.getIsPrisoner();
    }

    @SerializedName("is_prisoner")
    private Boolean isPrisoner;

    public Boolean getIsPrisoner() {
        return isPrisoner;
    }

    public void setIsPrisoner(Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

}
