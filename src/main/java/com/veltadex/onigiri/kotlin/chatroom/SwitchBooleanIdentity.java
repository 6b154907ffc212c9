package com.veltadex.onigiri.kotlin.chatroom;

/**
 * Returns the flag unchanged, null included. It is stateless, so one instance is shared.
 */
final class SwitchBooleanIdentity<T, R>
    implements e.c.e_2<Boolean, Boolean> {

    @Override
    public final Boolean a(Boolean it) {
        return it;
    }

    SwitchBooleanIdentity() {
    }

    public static final SwitchBooleanIdentity INSTANCE;

    static {
        SwitchBooleanIdentity switchBooleanIdentity = new SwitchBooleanIdentity();
        INSTANCE = switchBooleanIdentity;
    }
}
