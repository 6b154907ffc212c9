package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;

/**
 * A member record is complete once the server has created it (it carries created_at).
 */
final class ChatMemberValidator {

    private ChatMemberValidator() {
    }

    static boolean isValid(ChatMemberResponse member) {
        return member.getCreatedAt() != null;
    }
}
