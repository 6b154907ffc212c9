package com.veltadex.onigiri.core.bus;

import d.d_2;
import d.h.a_2;
import d.h.b_2;
import d.h.c_2;

/**
 * The two static buses each wrap their own subject, so an event posted on one never reaches
 * subscribers of the other.
 */
public class RxBus {

    private final c_2<Object, Object> subject;
    //默认消息总线
    public static final RxBus defaultBus = createDefaultBus();
    //共享消息总线
    public static final RxBus sharedBus = createSharedBus();


    private RxBus() {
        this(b_2.i());
    }

    private RxBus(c_2<Object, Object> subject) {
        this.subject = subject;
    }

    private static RxBus createDefaultBus() {
        return new RxBus();
    }

    private static RxBus createSharedBus() {
        return new RxBus(a_2.i());
    }

    public <E> d_2<E> toObservable(Class<E> eventType) {
        return subject.b(eventType);
    }

    public <E> void post(E event) {
        subject.onNext(event);
    }
}
