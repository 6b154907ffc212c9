/*
 * Lifecycle-bound API subscriber that unsubscribes and detaches from its owner when the owner is
 * destroyed, through the ON_DESTROY annotation on unsubscribeDelegate.
 */
package com.veltadex.onigiri.ui.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public abstract class DestroyEndApiSubscriber<T> extends ApiSubscriber.AbsLifecycleApiSubscriber<T> {

    public DestroyEndApiSubscriber(LifecycleOwner provider) {
        super(provider);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void unsubscribeDelegate() {
        super.unsubscribeDelegate();
    }
}
