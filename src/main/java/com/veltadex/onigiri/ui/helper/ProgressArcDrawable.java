/*
 * Drawable that paints a thin full circle and a thicker arc in one color, with the arc starting at
 * the top and sweeping clockwise in proportion to a 0–100 progress value. Its size comes from the
 * canvas, not from the drawable's bounds.
 */
package com.veltadex.onigiri.ui.helper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ProgressArcDrawable extends Drawable {

    private float sweepAngle;
    /**
     * Angles are in degrees; -90 is the top of the circle.
     */
    private float startAngle = -90F;

    private float baseStrokeWidth = 3F;
    private float arcStrokeWidth = 6F;

    private int alpha;

    private Paint paint;

    private RectF arcBounds;

    public ProgressArcDrawable(@ColorInt int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        arcBounds = new RectF();
    }

    public void setProgress(@IntRange(from = 0, to = 100) final int progress) {
        // Only negative values are clamped to 0. Example: progress 25 gives 25/100 × 360 = 90
        // degrees.
        sweepAngle = (progress < 0 ? 0 : progress) / 100F * 360;

        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Example: a 48 px canvas gives center 24 and radius (48 − 12) / 2 = 18.
        int canvasSize = Math.min(canvas.getWidth(), canvas.getHeight());
        int centerPoint = canvasSize / 2;
        int radius = (canvasSize - 2 * ((int) arcStrokeWidth)) / 2;

        paint.setStrokeWidth(baseStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerPoint, centerPoint, radius, paint);

        paint.setStrokeWidth(arcStrokeWidth);
        // The arc's rectangle is inset from the circle by the stroke difference of 3. With radius
        // 18 it spans 9 to 39, an arc radius of 15.
        arcBounds.set(centerPoint - radius + (arcStrokeWidth - baseStrokeWidth),
                centerPoint - radius + (arcStrokeWidth - baseStrokeWidth),
                centerPoint + radius - (arcStrokeWidth - baseStrokeWidth),
                centerPoint + radius - (arcStrokeWidth - baseStrokeWidth));
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.alpha = alpha;
        // Alpha reaches the drawing only through the shared paint.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // Reported as translucent because only the stroked circle and arc are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
