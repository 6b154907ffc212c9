/*
 * Wraps one MemberResponse under the JSON key "author_member" for Gson.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AuthorMember {

    @SerializedName("author_member")
    private MemberResponse authorMember;

    public AuthorMember() {
    }

    public AuthorMember(AuthorMember authorMember) {
        // The this. prefix is required because the parameter authorMember shadows the field. The
        // member is rebuilt with new MemberResponse rather than shared with the source.
        this.authorMember = new MemberResponse(authorMember.getAuthorMember());
    }

    public MemberResponse getAuthorMember() {
        return authorMember;
    }

    public void setAuthorMember(MemberResponse authorMember) {
        this.authorMember = authorMember;
    }
}
