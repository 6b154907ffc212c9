/*
 * Subscription wrappers that a lifecycle observer registration cancels automatically. Each
 * subclass annotates unsubscribe with a lifecycle event (pause, stop or destroy), so the wrapped
 * RxJava subscription ends when that event arrives.
 */
package com.veltadex.onigiri.ui.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import rx.Subscription;

public class LifecycleSubscription {

    public static class BaseDelegateSubscription implements LifecycleObserver,
            Subscription {

        private Subscription subscription;

        /**
         * A missing wrapped subscription counts as already unsubscribed.
         */
        @Override
        public boolean isUnsubscribed() {
            return subscription == null || subscription.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public static class OnPausedSubscription extends BaseDelegateSubscription {
        @Override
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void unsubscribe() {
            super.unsubscribe();
        }
    }

    public static class OnStopSubscription extends BaseDelegateSubscription {
        @Override
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void unsubscribe() {
            super.unsubscribe();
        }
    }

    public static class OnDestroySubscription extends BaseDelegateSubscription {
        @Override
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void unsubscribe() {
            super.unsubscribe();
        }
    }
}
