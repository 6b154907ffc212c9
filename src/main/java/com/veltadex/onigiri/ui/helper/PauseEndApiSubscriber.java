/*
 * Lifecycle-bound API subscriber that unsubscribes and detaches from its owner when the owner
 * pauses, through the ON_PAUSE annotation on unsubscribeDelegate.
 */
package com.veltadex.onigiri.ui.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public abstract class PauseEndApiSubscriber<T> extends ApiSubscriber.AbsLifecycleApiSubscriber<T> {

    public PauseEndApiSubscriber(LifecycleOwner provider) {
        super(provider);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void unsubscribeDelegate() {
        super.unsubscribeDelegate();
    }
}
