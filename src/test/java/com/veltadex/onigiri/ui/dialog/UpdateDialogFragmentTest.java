/*
 * Checks the answers UpdateDialogFragment emits through showForResult. A forced update hides the
 * negative button, cannot be cancelled, and emits true when accepted. An optional update closed
 * with back emits false. show opens the dialog on a fresh activity, collects each emitted answer,
 * and idles the looper so the dialog is on screen.
 */
package com.veltadex.onigiri.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veltadex.onigiri.update.UpdateDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest {

    @Test
    public void aForcedUpdateCanOnlyBeAccepted() {
        final List<Boolean> answers = new ArrayList<>();
        UpdateDialogFragment dialog = show(true, answers);

        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // A forced update offers no way to decline, since the negative button is hidden.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(dialog.isCancelable());
        // Accepting should emit exactly one answer, true.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(Boolean.TRUE, answers.get(0));
    }

    @Test
    public void anOptionalUpdateClosedWithBackAnswersLater() {
        final List<Boolean> answers = new ArrayList<>();
        UpdateDialogFragment dialog = show(false, answers);

        // Back on an optional update counts as choosing later and should emit false.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(Boolean.FALSE, answers.get(0));
    }

    /** The update dialog shown for 1.4.0, its answers going to answers. */
    private static UpdateDialogFragment show(boolean forced, final List<Boolean> answers) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The arguments are the version name, the release notes text and the forced flag.
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance("1.4.0", "修复问题", forced);
        // Subscribing before idling makes sure no answer is missed.
        dialog.showForResult(activity.getSupportFragmentManager()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean update) {
                answers.add(update);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
