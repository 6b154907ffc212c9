/*
 * An RxJava two-argument function that combines two Boolean values with logical AND, through one
 * shared instance.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import rx.functions.Func2;

final class BothTrueCombiner<T1, T2, R>
        implements Func2 {

    public final boolean both(Boolean validFlag, Boolean otherFlag) {
        // A null validFlag throws on unboxing; otherFlag is unboxed only when validFlag is true.
        return validFlag.booleanValue() && otherFlag.booleanValue();
    }

    /* Bridge Method */
    @Override
    public Object call(Object a1, Object a2) {
        return both((Boolean) a1, (Boolean) a2);
    }

    BothTrueCombiner() {
    }

    public static final BothTrueCombiner INSTANCE = new BothTrueCombiner();
}
