/*
 * Shows short toasts from any thread. Calls made off the main thread are posted to a Handler bound
 * to the main looper, and calls already on it show the toast at once. The one-argument overloads
 * pass the context held in AppConstants.applicationContext, and the gravity variants place the
 * toast with zero offsets.
 */
package com.veltadex.onigiri.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veltadex.onigiri.AppConstants;

public class ToastUtils {

    /**
     * This handler is created once when the class loads. Because it is bound to the main looper,
     * runnables posted from worker threads run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final CharSequence message) {
        // Comparing the current looper with the main one decides whether to post; a thread with no
        // looper returns null here and so posts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(final CharSequence message) {
        showToast(AppConstants.applicationContext, message);
    }

    public static void showToast(final Context context, final CharSequence message, final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.setGravity(gravity, 0, 0);
                    toast.show();
                }
            });
        } else {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public static void showToast(final CharSequence message, final int gravity) {
        showToast(AppConstants.applicationContext, message, gravity);
    }

}
