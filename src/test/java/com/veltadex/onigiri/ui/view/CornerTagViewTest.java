/*
 * Draws CornerTagView into 100-pixel bitmaps in native graphics mode. One test checks that a
 * second, smaller layout replaces the first triangle; the other checks that a radius given as a
 * dimension resource draws the same pixels as one given in dp.
 */
package com.veltadex.onigiri.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fantuan.onigiri.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerTagViewTest {

    @Test
    public void aSmallerRelayoutDrawsOnlyTheSmallerTriangle() {
        CornerTagView view = new CornerTagView(RuntimeEnvironment.getApplication());
        layout(view, 100);
        // The second layout shrinks the view to 50 px, and the drawing must follow that size, not
        // the first.
        layout(view, 50);

        // A point of the 100px triangle that lies outside the 50px one.
        assertEquals(0, draw(view).getPixel(95, 20));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aDimensionResourceRadiusIsTheSameAsItsValueInDp() {
        // The test requires the resource to come out as 4 dp, which is 12 px at xxhdpi's density
        // of 3; xxhdpi is used so that a dp and a pixel differ.
        CornerTagView fromResource = new CornerTagView(RuntimeEnvironment.getApplication());
        // The int overload is given a resource id here, the float overload a dp value below.
        fromResource.setCornerRadius(R.dimen.my_group_cover_radius);
        layout(fromResource, 100);
        CornerTagView fromDp = new CornerTagView(RuntimeEnvironment.getApplication());
        fromDp.setCornerRadius(4f);
        layout(fromDp, 100);

        assertTrue(draw(fromDp).sameAs(draw(fromResource)));
    }

    private static void layout(CornerTagView view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    /**
     * Each draw gets a fresh transparent bitmap, so any pixel still 0 was not painted.
     */
    private static Bitmap draw(CornerTagView view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
