/*
 * A no-argument Kotlin function that reports whether a captured chat member response is present
 * and passes ChatMemberValidator.isValid, boxed to Object by invoke.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ChatMemberValidityCheck
        extends Lambda
        implements Function0 {
    public final boolean check()
    {
        // A null response yields false without calling the validator.
        return (this.response) != null && ChatMemberValidator.isValid(this.response);
    }

    /* Bridge Method */
    @Override
    public Object invoke() {
        return check();
    }

    ChatMemberValidityCheck(ChatMemberResponse response) {
        super(0);
        this.response = response;
    }

    final ChatMemberResponse response;
}
