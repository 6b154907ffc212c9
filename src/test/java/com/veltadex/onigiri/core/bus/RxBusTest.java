/*
 * Checks RxBus's two instances. An event posted on defaultBus reaches only defaultBus subscribers.
 * toObservable(String.class) lets only Strings through. sharedBus also hands its earlier event to
 * a subscriber that joins after the post.
 */
package com.veltadex.onigiri.core.bus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void eventsStayOnTheirBusAndTheSharedBusReplaysTheLast() {
        final List<String> onDefault = new ArrayList<>();
        final List<String> onShared = new ArrayList<>();
        Subscription a = RxBus.defaultBus.toObservable(String.class).subscribe(collect(onDefault));
        Subscription b = RxBus.sharedBus.toObservable(String.class).subscribe(collect(onShared));

        RxBus.defaultBus.post("to default");
        // An Integer on the same bus never reaches the String subscriber.
        RxBus.defaultBus.post(1);
        RxBus.sharedBus.post("to shared");

        // The asserts come right after posting, so delivery has to happen on the posting thread
        // before post returns.
        assertEquals(java.util.Collections.singletonList("to default"), onDefault);
        assertEquals(java.util.Collections.singletonList("to shared"), onShared);

        final List<String> late = new ArrayList<>();
        // This subscriber joins after the post and still gets "to shared" at once.
        Subscription c = RxBus.sharedBus.toObservable(String.class).subscribe(collect(late));
        assertEquals(java.util.Collections.singletonList("to shared"), late);
        // The buses are static and outlive the test, so all three subscriptions are ended here.
        a.unsubscribe();
        b.unsubscribe();
        c.unsubscribe();
    }

    private static Action1<String> collect(final List<String> into) {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                into.add(s);
            }
        };
    }
}
