/*
 * An RxJava identity function on Boolean that returns its argument unchanged, null included,
 * through one shared instance.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import rx.functions.Func1;

final class OwnerBooleanIdentity<T, R>
        implements Func1<Boolean, Boolean> {
    @Override
    public final Boolean call(Boolean it) {
        return it;
    }

    OwnerBooleanIdentity() {
    }

    public static final OwnerBooleanIdentity INSTANCE = new OwnerBooleanIdentity();
}
