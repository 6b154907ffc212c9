/*
 * An RxJava identity function on Boolean that hands back its argument unchanged, null included,
 * through one shared instance.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import rx.functions.Func1;

final class SwitchBooleanIdentity<T, R>
    implements Func1<Boolean, Boolean> {

    @Override
    public final Boolean call(Boolean it) {
        return it;
    }

    SwitchBooleanIdentity() {
    }

    public static final SwitchBooleanIdentity INSTANCE = new SwitchBooleanIdentity();
}
