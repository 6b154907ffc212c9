package com.veltadex.onigiri.kotlin.chatroom;

/**
 * Returns the flag unchanged, null included. It is stateless, so one instance is shared.
 */
final class OwnerBooleanIdentity<T, R>
        implements e.c.e_2<Boolean, Boolean> {
    @Override
    public final Boolean a(Boolean it) {
        return it;
    }

    OwnerBooleanIdentity() {
    }

    public static final OwnerBooleanIdentity INSTANCE;

    static {
        OwnerBooleanIdentity ownerBooleanIdentity = new OwnerBooleanIdentity();
        INSTANCE = ownerBooleanIdentity;
    }
}
