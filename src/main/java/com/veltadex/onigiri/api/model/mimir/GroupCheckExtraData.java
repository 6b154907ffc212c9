/*
 * Holds three Boolean flags decoded by Gson: info_is_checking, intro_is_checking and
 * is_in_whitelist. Each one is null when its key is missing, and the copy constructor copies the
 * three references unchanged.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupCheckExtraData {

    /**
     * The three flags are independent, and nothing here keeps them consistent with one another.
     */
    @SerializedName(value = "info_is_checking")
    private Boolean infoIsChecking;

    @SerializedName(value = "intro_is_checking")
    private Boolean introIsChecking;

    @SerializedName(value = "is_in_whitelist")
    private Boolean isInWhitelist;

    public GroupCheckExtraData() {
    }

    public GroupCheckExtraData(GroupCheckExtraData groupCheckExtraData) {
        infoIsChecking = groupCheckExtraData.getInfoIsChecking();
        introIsChecking = groupCheckExtraData.getIntroIsChecking();
        isInWhitelist = groupCheckExtraData.getIsInWhitelist();
    }

    /**
     * May return null, so use Boolean.TRUE.equals(...) rather than unboxing in a condition, which
     * throws NullPointerException.
     */
    public Boolean getInfoIsChecking() {
        return infoIsChecking;
    }

    public Boolean getIntroIsChecking() {
        return introIsChecking;
    }

    public Boolean getIsInWhitelist() {
        return isInWhitelist;
    }

    public void setInfoIsChecking(Boolean infoIsChecking) {
        this.infoIsChecking = infoIsChecking;
    }

    public void setIntroIsChecking(Boolean introIsChecking) {
        this.introIsChecking = introIsChecking;
    }

    public void setIsInWhitelist(Boolean isInWhitelist) {
        this.isInWhitelist = isInWhitelist;
    }
}
