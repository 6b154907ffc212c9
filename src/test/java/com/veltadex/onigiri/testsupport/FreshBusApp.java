package com.veltadex.onigiri.testsupport;

import com.veltadex.onigiri.App;
import com.veltadex.onigiri.core.bus.RxBus;

import java.lang.reflect.Field;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Test support, the application of every test (robolectric.properties): the manifest's App, started on empty
 * app-wide buses. Robolectric keeps the buses (static) across tests, and a screen an earlier test left open would
 * still take their navigation and WeChat messages.
 */
public class FreshBusApp extends App {

    @Override
    public void onCreate() {
        try {
            Field subject = RxBus.class.getDeclaredField("subject");
            subject.setAccessible(true);
            subject.set(RxBus.defaultBus, PublishSubject.create());
            subject.set(RxBus.sharedBus, BehaviorSubject.create());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
