/*
 * Holds the Boolean from the card_include_owned_groups key, set by Gson or the setter, null if
 * absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class UserPrivileges {

    @SerializedName("card_include_owned_groups")
    private Boolean cardIncludeOwnedGroups;

    public UserPrivileges() {
    }

    /**
     * Reads its argument at once, so a null argument throws NullPointerException; the copy
     * constructors of UserCardResponse and UserPrivilegesItem pass theirs without a null check.
     */
    public UserPrivileges(UserPrivileges userPrivileges) {
        this.cardIncludeOwnedGroups = userPrivileges.getCardIncludeOwnedGroups();
    }

    public Boolean getCardIncludeOwnedGroups() {
        return this.cardIncludeOwnedGroups;
    }

    public void setCardIncludeOwnedGroups(Boolean cardIncludeOwnedGroups) {
        this.cardIncludeOwnedGroups = cardIncludeOwnedGroups;
    }

}
