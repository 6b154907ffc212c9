/*
 * Identity predicate for an Rx filter, so a block-confirmation result passes only when true.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import rx.functions.Func1;

final class BlockResultFilter<T, R> implements Func1<Boolean, Boolean> {
    public static final BlockResultFilter INSTANCE = new BlockResultFilter();

    @Override
    public final Boolean call(Boolean it) {
        return it;
    }
}
