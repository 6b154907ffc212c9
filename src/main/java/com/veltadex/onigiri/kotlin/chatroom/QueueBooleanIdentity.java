package com.veltadex.onigiri.kotlin.chatroom;

/**
 * Returns the flag unchanged, null included. It is stateless, so one instance is shared.
 */
final class QueueBooleanIdentity<T, R>
    implements e.c.e_2<Boolean, Boolean> {

    @Override
    public final Boolean a(Boolean it) {
        return it;
    }

    QueueBooleanIdentity() {
    }

    public static final QueueBooleanIdentity INSTANCE;

    static {
        QueueBooleanIdentity queueBooleanIdentity = new QueueBooleanIdentity();
        INSTANCE = queueBooleanIdentity;
    }
}
