/*
 * Holds only the author_is_up_guest flag read from JSON, a key ReplyResponse also maps; it is null
 * when absent, and the copy constructor copies the Boolean reference from a non-null source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareAuthorPrivilege {

    @SerializedName("author_is_up_guest")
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
