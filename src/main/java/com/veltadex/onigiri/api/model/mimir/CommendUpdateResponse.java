/*
 * Wraps the single is_update flag from a JSON body. It is a Boolean object, so it reads as null
 * when the key is absent, and unboxing it then throws NullPointerException.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class CommendUpdateResponse {

    @SerializedName(value = "is_update")
    private Boolean isUpdate;

    public CommendUpdateResponse() {
    }

    public CommendUpdateResponse(CommendUpdateResponse commendUpdateResponse) {
        isUpdate = commendUpdateResponse.getIsUpdate();
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
