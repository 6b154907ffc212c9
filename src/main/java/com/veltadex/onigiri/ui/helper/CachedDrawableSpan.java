/*
 * An ImageSpan that keeps its drawable behind a weak reference, so repeated getSize and draw calls
 * reuse one instance until it is collected. getSize sizes the span by the drawable's bounds but
 * reports the paint's font metrics. Because of that, the image never makes the line taller, and
 * draw shifts the image to sit against the text.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CachedDrawableSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public CachedDrawableSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CachedDrawableSpan(Drawable b) {
        super(b);
    }

    /**
     * Returns the cached drawable if it is still reachable. Otherwise it calls getDrawable again
     * and caches the result, so a collected drawable is rebuilt on the next use.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    // Offsets the drawable by the font metrics regardless of the vertical alignment
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        int height = b.getIntrinsicHeight();
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        // transY lines the drawable's bottom edge up with the line's bottom. The translate then
        // adds half of the intrinsic height minus the text height (descent minus the negative
        // ascent). Example: height 40, ascent -30, descent 10 gives (40 - 10 - 30) / 2 = 0.
        int transY = bottom - b.getBounds().bottom;

        canvas.translate(x, (height - descent + ascent) / 2 + transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        // fm is null when the caller only wants the width. Copying the paint's metrics, not the
        // image height, keeps the line height equal to the text's.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        // The width is the right edge of the bounds, which equals the image width only when the
        // bounds start at 0.
        return rect.right;
    }
}
