/*
 * Shows or hides the soft keyboard for a view through InputMethodManager; a null view or activity
 * turns a call into a no-op.
 */
package com.veltadex.onigiri.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // showSoftInput acts on the focused view, so the view takes focus first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view, Activity activity) {
        showKeyboard((Context) activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only the view's window token, so the view doesn't have to hold focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view, Activity activity) {
        hideKeyboard((Context) activity, view);
    }

    /** Hides the keyboard of the view that has the focus in the activity, if any. */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // getCurrentFocus is null when nothing has focus, and the null-view check turns that
            // case into a no-op.
            hideKeyboard(activity, activity.getCurrentFocus());
        }
    }
}
