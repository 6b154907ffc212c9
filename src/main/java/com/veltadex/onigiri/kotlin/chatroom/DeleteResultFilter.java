/*
 * Identity predicate for an Rx filter that passes a delete confirmation only when true.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import rx.functions.Func1;

final class DeleteResultFilter<T, R> implements Func1<Boolean, Boolean> {
    public static final DeleteResultFilter INSTANCE = new DeleteResultFilter<>();

    @Override
    public final Boolean call(Boolean it) {
        return it;
    }
}
