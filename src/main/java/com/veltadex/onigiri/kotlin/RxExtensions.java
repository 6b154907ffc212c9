/*
 * Turns a Kotlin Function1 into the onNext of one of three ApiSubscriber subclasses, so Kotlin
 * callers can pass a lambda while the subclass handles errors and any lifecycle binding. The
 * lambda's Unit result is discarded.
 */
package com.veltadex.onigiri.kotlin;

import android.arch.lifecycle.LifecycleOwner;

import com.veltadex.onigiri.ui.helper.ApiSubscriber;
import com.veltadex.onigiri.ui.helper.DestroyEndApiSubscriber;
import com.veltadex.onigiri.ui.helper.StopEndApiSubscriber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.Subscription;

/**
 * Subscribes a stream with a function for its items; errors are shown the way ApiSubscriber shows
 * them.
 */
public final class RxExtensions {

    /**
     * Static helpers only; never instantiated.
     */
    private RxExtensions() {
    }

    /**
     * The subscription ends when the owner is destroyed.
     */
    public static <T> Subscription subscribeWithLifecycle(Observable<T> observable, LifecycleOwner owner,
                                                          final Function1<? super T, Unit> onNext) {
        return observable.subscribe(new DestroyEndApiSubscriber<T>(owner) {
            @Override
            public void onNext(T t) {
                onNext.invoke(t);
            }
        });
    }

    /**
     * The subscription ends when the owner stops.
     */
    public static <T> Subscription observeWithLifecycle(Observable<T> observable, LifecycleOwner owner,
                                                        final Function1<? super T, Unit> onNext) {
        return observable.subscribe(new StopEndApiSubscriber<T>(owner) {
            @Override
            public void onNext(T t) {
                onNext.invoke(t);
            }
        });
    }

    /**
     * No lifecycle owner is involved, so the subscription lasts until the stream ends or the
     * caller unsubscribes the returned Subscription.
     */
    public static <T> Subscription subscribeNext(Observable<T> observable, final Function1<? super T, Unit> onNext) {
        return observable.subscribe(new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                onNext.invoke(t);
            }
        });
    }
}
