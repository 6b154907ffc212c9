/*
 * Image cell for GridImageGroup that fills in a missing height from the drawable's aspect ratio
 * and tints its drawable while pressed. It shows its placeholder background only while it has no
 * drawable. setBackgroundColor remembers the color, and setImageDrawable hides it behind
 * transparency when a drawable arrives and restores it when the drawable is cleared.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GridImageView extends AppCompatImageView {

    /**
     * Last color passed to setBackgroundColor, restored when the drawable is removed.
     */
    private @ColorInt int backgroundColor;
    private Matrix matrix = new Matrix();

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width with an inexact height is changed. Example: width 300 with a 400×200
        // drawable gives height 150; with no drawable or a zero intrinsic size it gives 180. All
        // other spec combinations pass through unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                // 如果没有传入具体的高度
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0
                        && getDrawable().getIntrinsicHeight() > 0)
                    ? (int) ((float) width / getDrawable().getIntrinsicWidth() * getDrawable().getIntrinsicHeight())
                    : (int) (width * 0.6);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getDrawable() != null) {
                        // mutate keeps the multiply tint from reaching other users of the same
                        // drawable state.
                        getDrawable().mutate().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getDrawable() != null) {
                        getDrawable().mutate().clearColorFilter();
                    }
                    break;
                default:
                    break;
            }
        }
        // The super call still runs, so click handling continues after the tint is applied.
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            // Calls super so the remembered placeholder color is not overwritten by the
            // transparent one.
            super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(backgroundColor);
        }
    }
}
