package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

public class UserPrivilegesItem {

    @c_2(a = "privileges")
    private UserPrivileges privileges;

    public UserPrivilegesItem() {
    }

    public UserPrivilegesItem(UserPrivilegesItem userPrivilegesItem) {
        // Builds a new UserPrivileges from the source's privileges, which therefore must not be
        // null.
        this.privileges = new UserPrivileges(userPrivilegesItem.getPrivileges());
    }

    public UserPrivileges getPrivileges() {
        return this.privileges;
    }

    public void setPrivileges(UserPrivileges privileges) {
        this.privileges = privileges;
    }

}
