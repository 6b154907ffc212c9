/*
 * Two process-wide event buses built on RxJava subjects: producers call post and consumers
 * subscribe through toObservable, which passes on only events of the requested class.
 */
package com.veltadex.onigiri.core.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {

    private final Subject<Object, Object> subject;
    //默认消息总线
    public static final RxBus defaultBus = createDefaultBus();
    //共享消息总线
    public static final RxBus sharedBus = createSharedBus();


    private RxBus() {
        this(PublishSubject.create());
    }

    private RxBus(Subject<Object, Object> subject) {
        this.subject = subject;
    }

    private static RxBus createDefaultBus() {
        // A PublishSubject delivers only events posted after subscribing.
        return new RxBus();
    }

    private static RxBus createSharedBus() {
        // A BehaviorSubject also replays the latest event to each new subscriber.
        return new RxBus(BehaviorSubject.create());
    }

    public <E> Observable<E> toObservable(Class<E> eventType) {
        return subject.ofType(eventType);
    }

    public <E> void post(E event) {
        subject.onNext(event);
    }
}
