/*
 * Drives CropImageView with synthetic down, move and up events and reads the crop back from its
 * CropOverlay. An identity matrix makes touch and image coordinates agree. One test covers moving,
 * clamping at the image edge and aspect-locked corner resizing; the other drags a corner past its
 * opposite corner.
 */
package com.veltadex.onigiri.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropOverlayTest {

    @Test
    public void dragsMoveTheCropInsideTheImageAndCornersResizeAtTheAspectRatio() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        CropOverlay overlay = new CropOverlay(view, 1, 1f);
        // The image bounds are 1000 by 800, and the crop starts as 400 by 400 at (100, 100).
        overlay.setup(new Matrix(), new Rect(0, 0, 1000, 800), new RectF(100, 100, 500, 500));
        view.setCropBorder(overlay);

        // A drag inside moves the crop; one past the image edge is pushed back inside.
        drag(view, 300, 300, 350, 320);
        assertEquals(new Rect(150, 120, 550, 520), overlay.getScaledRect(1));
        // From a crop spanning 150 to 550 by 120 to 520, a 400 px move down would put the bottom
        // at 920; it is pushed back to 800, so the top becomes 400.
        drag(view, 300, 300, 300, 700);
        assertEquals(new Rect(150, 400, 550, 800), overlay.getScaledRect(1));

        // The top-left corner dragged 50 px left grows both sides by 50 (aspect 1); the source
        // rect is in pixels of the image decoded at 1/2.
        drag(view, 150, 400, 100, 400);
        // The corner starts at (150, 400), and moving it left by 50 gives (100, 350, 550, 800),
        // which doubled is the expected rect.
        assertEquals(new Rect(200, 700, 1100, 1600), overlay.getScaledRect(2));
    }

    @Test
    public void aCornerDraggedPastTheOppositeCornerLeavesTheCropUpright() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        CropOverlay overlay = new CropOverlay(view, 1, 1f);
        overlay.setup(new Matrix(), new Rect(0, 0, 1000, 800), new RectF(100, 100, 500, 500));
        view.setCropBorder(overlay);

        // The top-left corner goes to (700, 700), beyond the opposite corner at (500, 500).
        drag(view, 100, 100, 700, 700);
        Rect crop = overlay.getScaledRect(1);
        assertTrue(crop.width() > 0 && crop.height() > 0);
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
