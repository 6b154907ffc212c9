/*
 * Wraps one UserPrivileges under the privileges key; its copy constructor builds a separate
 * UserPrivileges, which throws NullPointerException if the source holds none.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class UserPrivilegesItem {

    @SerializedName("privileges")
    private UserPrivileges privileges;

    public UserPrivilegesItem() {
    }

    public UserPrivilegesItem(UserPrivilegesItem userPrivilegesItem) {
        this.privileges = new UserPrivileges(userPrivilegesItem.getPrivileges());
    }

    public UserPrivileges getPrivileges() {
        return this.privileges;
    }

    /**
     * Stores the reference as given.
     */
    public void setPrivileges(UserPrivileges privileges) {
        this.privileges = privileges;
    }

}
