package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A message as the room list shows it: still sending, or failed to send.
 */
public final class ChatMessageItem {

    private final ChatMessageResponse message;
    private boolean sending;
    private boolean failed;

    public ChatMessageItem(ChatMessageResponse message, boolean sending, boolean failed) {
        this.message = message;
        this.sending = sending;
        this.failed = failed;
    }

    /** The default-arguments form: a bit of mask set means that argument takes its default (false). */
    public ChatMessageItem(ChatMessageResponse message, boolean sending, boolean failed, int mask, DefaultConstructorMarker marker) {
        this(message, (mask & 2) == 0 && sending, (mask & 4) == 0 && failed);
    }

    public ChatMessageResponse getMessage() {
        return message;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
