/*
 * ImageSpan that draws its drawable centered vertically on the text line rather than sitting on
 * the baseline.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int
            bottom, Paint paint) {
        // Centers the drawable vertically on the text line
        Drawable drawable = getDrawable();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // y is the baseline and ascent is negative, so this is the midpoint of the glyph box.
        // Example: y=100, ascent=-30, descent=8 gives (108+70)/2 = 89.
        int centeredY = (int) (y + fontMetrics.descent + y + fontMetrics.ascent) / 2;
        // bounds.bottom stands for the height, so the bounds' top is taken as 0. With height 20
        // and centeredY 89, transY is 79.
        int drawableHeight = drawable.getBounds().bottom;
        int transY = centeredY - drawableHeight / 2;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
