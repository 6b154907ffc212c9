/*
 * Wraps a single chat member record under the JSON key member, giving Gson a container for that
 * payload.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMemberItem {

    @SerializedName("member")
    private ChatMemberResponse member;

    public ChatMemberItem() {

    }

    /**
     * Deep-copies the member; throws NullPointerException if the source or its member is null.
     */
    public ChatMemberItem(final ChatMemberItem items) {
        this.member = new ChatMemberResponse(items.getMember());
    }

    public ChatMemberResponse getMember() {
        return member;
    }

    public void setMember(final ChatMemberResponse member) {
        this.member = member;
    }

}
