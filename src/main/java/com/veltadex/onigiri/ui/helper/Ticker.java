/*
 * A Runnable that calls its callback on the main looper and then reposts itself for the next
 * multiple of the interval on the uptime clock. This keeps the ticks aligned to whole intervals;
 * for example, an uptime of 12,345 ms schedules the next tick at 13,000. triggerNow removes any
 * pending post before running, so only one post stays scheduled. stop cancels it until triggerNow
 * runs again.
 */
package com.veltadex.onigiri.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.veltadex.onigiri.core.util.Logger;

public class Ticker implements Runnable {

    public interface TickCallback {
        void onTick();
    }

    private TickCallback listener;
    private int intervalMillis = 1000;
    private Handler handler = new Handler(Looper.getMainLooper());

    public Ticker() {

    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onTick();
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // The modulo subtracts how far past the last boundary the clock is, so drift from late
        // runs does not add up.
        long nextTick = uptimeMillis + (intervalMillis - uptimeMillis % intervalMillis);
        handler.postAtTime(this, nextTick);
    }

    public void triggerNow() {
        handler.removeCallbacks(this);
        run();
    }

    public void setCallback(TickCallback listener) {
        this.listener = listener;
    }

    public void stop(String from) {
        Logger.logInfo("flyTest", "ticker stop from " + from);
        handler.removeCallbacks(this);
    }
}
