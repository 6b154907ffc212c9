package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;

final class ChatMemberValidityCheck
        extends b.c.b.g
        implements b.c.a.a_2 {
    /**
     * A null response counts as invalid without calling ChatMemberValidator. The response is fixed
     * at construction and re-checked on every call.
     */
    public final boolean invoke()
    {
        return (this.response) != null && ChatMemberValidator.isValid(this.response);
    }

    /* Bridge Method */
    @Override
    public Object a() {
        return invoke();
    }

    ChatMemberValidityCheck(ChatMemberResponse response) {
        super(0);
        this.response = response;
    }

    final ChatMemberResponse response;
}
