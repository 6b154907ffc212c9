/*
 * Lifecycle-bound API subscriber that unsubscribes and detaches from its owner when the owner
 * stops, through the ON_STOP annotation on unsubscribeDelegate.
 */
package com.veltadex.onigiri.ui.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public abstract class StopEndApiSubscriber<T> extends ApiSubscriber.AbsLifecycleApiSubscriber<T> {

    public StopEndApiSubscriber(LifecycleOwner provider) {
        super(provider);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void unsubscribeDelegate() {
        super.unsubscribeDelegate();
    }
}
