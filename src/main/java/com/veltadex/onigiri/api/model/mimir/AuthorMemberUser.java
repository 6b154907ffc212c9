/*
 * Wraps one MemberUserResponse under the JSON key "author_member", the same key AuthorMember uses
 * with a different value type.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AuthorMemberUser {

    @SerializedName("author_member")
    private MemberUserResponse authorMember;

    public AuthorMemberUser() {
    }

    public AuthorMemberUser(AuthorMemberUser authorMemberUser) {
        // Builds a new MemberUserResponse from the source's member, so the copy does not share
        // that object with the original.
        authorMember = new MemberUserResponse(authorMemberUser.getAuthorMember());
    }

    public MemberUserResponse getAuthorMember() {
        return authorMember;
    }

    public void setAuthorMember(MemberUserResponse authorMember) {
        this.authorMember = authorMember;
    }
}
