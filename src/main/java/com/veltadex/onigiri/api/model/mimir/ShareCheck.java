/*
 * Carries only the is_check flag decoded by Gson; the copy constructor copies that one Boolean,
 * which may be null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareCheck {

    @SerializedName(value = "is_check")
    private Boolean isCheck;

    public ShareCheck() {
    }

    public ShareCheck(ShareCheck check) {
        this.isCheck = check.getIsCheck();
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean check) {
        this.isCheck = check;
    }
}
