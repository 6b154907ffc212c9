package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Carries only the author_is_up_guest flag that replies also carry. The boxed value stays null
 * until set.
 */
public class ShareAuthorPrivilege {

    @c_2(a = "author_is_up_guest")
    private Boolean authorIsUpGuest;


    public ShareAuthorPrivilege() { }

    public ShareAuthorPrivilege(ShareAuthorPrivilege shareAuthorPrivilege) {
        this.authorIsUpGuest = shareAuthorPrivilege.getAuthorIsUpGuest();
    }


    public Boolean getAuthorIsUpGuest() {
        return authorIsUpGuest;
    }

    public void setAuthorIsUpGuest(Boolean authorIsUpGuest) {
        this.authorIsUpGuest = authorIsUpGuest;
    }

}
