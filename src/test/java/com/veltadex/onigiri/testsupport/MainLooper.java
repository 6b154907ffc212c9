package com.veltadex.onigiri.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test support: waits for the app's work, which comes back from io and socket threads to the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper, its clock keeping pace, until done holds; fails after 20 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
