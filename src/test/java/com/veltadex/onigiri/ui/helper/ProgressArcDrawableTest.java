package com.veltadex.onigiri.ui.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressArcDrawableTest {

    @Test
    public void theThickArcRunsClockwiseFromTwelveOClockOverTheProgressShare() {
        ProgressArcDrawable drawable = new ProgressArcDrawable(Color.RED);
        drawable.setProgress(25);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // The arc (radius 41, 6 px wide) covers radius 39 only between 12 and 3 o'clock; the thin
        // ring (radius 44, 3 px wide) never reaches it.
        assertEquals(Color.RED, bitmap.getPixel(50 + 28, 50 - 28));
        assertEquals(0, bitmap.getPixel(50 - 28, 50 + 28));
        assertEquals(0, bitmap.getPixel(50 - 28, 50 - 28));
        // The thin ring is drawn all the way round.
        assertEquals(Color.RED, bitmap.getPixel(50, 50 + 44));
    }
}
