/*
 * Shows a FixedAspectImageView 300 px wide with wrap-content height, then sets a ratio of 1.5 and
 * checks the height becomes 300 / 1.5 = 200, so the ratio is width over height.
 */
package com.veltadex.onigiri.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixedAspectImageViewTest {

    @Test
    public void aRatioSetOnAShownViewResizesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedAspectImageView view = new FixedAspectImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        view.setAspectRatio(1.5f);
        // The second idle runs the layout pass after the ratio changes; without it the old height
        // would still be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(200, view.getHeight());
    }
}
