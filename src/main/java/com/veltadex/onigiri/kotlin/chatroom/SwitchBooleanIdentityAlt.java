package com.veltadex.onigiri.kotlin.chatroom;

/**
 * Returns the flag unchanged, null included. It behaves exactly like SwitchBooleanIdentity and
 * shares one stateless instance.
 */
final class SwitchBooleanIdentityAlt<T, R>
    implements e.c.e_2<Boolean, Boolean> {
    @Override
    public final Boolean a(Boolean it) {
        return it;
    }

    SwitchBooleanIdentityAlt() {
    }

    public static final SwitchBooleanIdentityAlt INSTANCE;

    static {
        SwitchBooleanIdentityAlt switchBooleanIdentityAlt = new SwitchBooleanIdentityAlt();
        INSTANCE = switchBooleanIdentityAlt;
    }
}
