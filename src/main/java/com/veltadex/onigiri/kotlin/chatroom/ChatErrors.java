package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.manager.chat.model.ChatErrorResponse;

/**
 * The chat server's error codes the room screen acts on.
 */
public final class ChatErrors {

    /** The sender is muted in the room. */
    public static final String MEMBER_PRISONER = "chat_member_prisoner";

    private ChatErrors() {
    }

    public static boolean isBlocked(ChatErrorResponse error) {
        return error != null && MEMBER_PRISONER.equals(error.getErrorCode());
    }
}
