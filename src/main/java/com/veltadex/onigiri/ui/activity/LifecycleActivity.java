package com.veltadex.onigiri.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.onigiri.core.bus.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Base Activity that records its lifecycle and lets RxBus subscriptions end with it.
 * Users of this class may override methods to take custom actions in the Activity's lifecycle.
 * <p>
 * Each closing lifecycle event is the bitwise complement of its opening one:
 * onCreate 9 / onDestroy -10, onStart 10 / onStop -11, onResume 12 / onPause -13.
 * </p>
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "ConstantConditions"})
public abstract class LifecycleActivity extends BaseToolbarActivity {
    // Holds the latest lifecycle event. It stays empty until onCreate emits 9.
    private BehaviorSubject<Integer> lifecycleSubject = BehaviorSubject.create();

    /**
     * Maps a lifecycle event to the event that closes it.
     *
     * @param activityEvent - The activity event that triggers the start of the observable
     * @return - the bitwise complement of {@code activityEvent}
     */
    private int invertId(Integer activityEvent) {
        return ~activityEvent;
    }

    /**
     * Provides an integer that matches an activity event and returns
     * a subscription transformer that ends when the given event is fired.
     *
     * @param id - an integer that matches an activity event
     * @param <T> the type being observed
     * @return a transformer that stops the flow of events when the given event is fired.
     */
    public final <T> Observable.Transformer<T, T> bindUntilEvent(Integer id) {
        return new LifecycleFilter<>(lifecycleSubject, id);
    }

    /**
     * Subscribes to bus events of the given type until the lifecycle event
     * that closes the current lifecycle state. Each event is passed to
     * {@link #onEventReceived(Object)}.
     *
     * @param eventType type to listen for events on
     * @param <T> the type being observed
     */
    public final <T> void subscribeTo(Class<T> eventType) {
        // The subscription ends at the counterpart of the current state. Called while resumed
        // (12), it stops at onPause (-13). Called while only started (10), it stops at onStop
        // (-11).
        Integer startId = lifecycleSubject.getValue();
        Integer lifecycleEvent = invertId(startId);
        subscribeWith(lifecycleEvent, eventType, new Action1<T>() {
            @Override
            public void call(T t) {
                onEventReceived(t);
            }
        });
    }

    /**
     * Subscribes to bus events of the given type with a custom action until the
     * lifecycle event that closes the current lifecycle state.
     *
     * @param eventType type to listen for events on
     * @param action action to take on the item emitted
     *
     * @param <T> the type being observed
     */
    public final <T> void subscribeTo(@NonNull Class<T> eventType, @NonNull Action1<T> action) {
        Integer startId = lifecycleSubject.getValue();
        Integer lifecycleEvent = invertId(startId);
        subscribeWith(lifecycleEvent, eventType, action);
    }

    // id is the event value that ends the subscription, e.g. -10 keeps it until onDestroy. Errors
    // are printed and not passed to action.
    public final <T> void subscribeWith(Integer id, Class<T> eventType, @NonNull Action1<T> action) {
        RxBus.defaultBus.toObservable(eventType)
                .compose(this.<T>bindUntilEvent(id))
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    // Receives events from the single-argument subscribeTo. It does nothing by default.
    @SuppressWarnings("UnusedDeclaration")
    protected void onEventReceived(Object object) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(-10);
    }

    // -13 is emitted after super.onPause, so the base class's pause work runs before subscriptions
    // bound to it end.
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleSubject.onNext(-13);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(12);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(10);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleSubject.onNext(-11);
    }

    private static class LifecycleFilter<T> implements Observable.Transformer<T, T> {
        // This is the observable we will be taking events from.
        private BehaviorSubject<Integer> subject;
        // The event at which we will complete this observable.
        private int targetId;

        LifecycleFilter(BehaviorSubject<Integer> subj, Integer id) {
            subject = subj;
            targetId = id;
        }


        /**
         * Returns the lifecycle events that match the termination
         * event we are dying on.
         *
         * @return observable of the target lifecycle events.
         */
        private Observable<Integer> filteredEvents() {
            // event is an Integer and targetId an int, so the comparison unboxes and compares by
            // value.
            return subject.takeFirst(new Func1<Integer, Boolean>() {
                @Override
                public Boolean call(Integer event) {
                    return event == targetId;
                }
            });
        }

        @Override
        public Observable<T> call(Observable<T> observable) {
            // Main-thread scheduler, bounded by the target lifecycle events.
            return observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(filteredEvents());
        }
    }

}
