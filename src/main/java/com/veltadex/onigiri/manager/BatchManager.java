/*
 * Groups items into batches with a quiet window: each add queues the item and restarts a 1500 ms
 * timer, and when the timer fires, every queued item is emitted as one Batch. release flushes
 * queued items if a timer is still pending, then completes the subject and drops it.
 */
package com.veltadex.onigiri.manager;

import com.veltadex.onigiri.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class BatchManager<T> {
    private PublishSubject<BatchManager.Batch<T>> subject = PublishSubject.create();
    private List<T> pending = new ArrayList<>();
    private Subscription timer;

    public static class Batch<E> {
        public List<E> items;
    }

    public Observable<Batch<T>> observeBatches() {
        return subject.asObservable();
    }

    public void add(T item) {
        // Cancelling the previous timer is what restarts the window on every add.
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
        synchronized (pending) {
            pending.add(item);
        }
        // 1500ms 内没有新数据时，一次性发出积攒的数据
        timer = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (subject != null) {
                            Batch<T> batch = new Batch<>();
                            synchronized (pending) {
                                // The copy and clear happen under the lock, so items added during
                                // emission go into the emptied list instead of being lost.
                                batch.items = new ArrayList<>(pending);
                                pending.clear();
                            }
                            subject.onNext(batch);
                        }
                    }
                });
    }

    public void release() {
        Logger.logDebug("BatchManager", "release subject");
        if (timer != null && !timer.isUnsubscribed()) {
            Batch<T> batch = new Batch<>();
            batch.items = new ArrayList<>(pending);
            subject.onNext(batch);
            pending.clear();
        }
        subject.onCompleted();
        // After this, a timer that still fires skips emission because subject is null.
        subject = null;
    }
}
