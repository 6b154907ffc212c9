/*
 * ScrollView that caps its own height at a maxHeight set by attribute or setter, while taller
 * content still scrolls inside it.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.fantuan.onigiri.R;

public class MaxHeightScrollView extends ScrollView {
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * A value of 0 or below disables the cap: it is -1 when the attribute is missing and 0 with
     * the context-only constructor.
     */
    private int maxHeight;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = ta.getDimensionPixelSize(0, -1);
        ta.recycle();
    }

    /**
     * The cap applies only when the first child is taller than it. With maxHeight 300, a 500 px
     * child gives a 300 px view, while a 200 px child keeps the size ScrollView measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0 && maxHeight > 0) {
            View child = getChildAt(0);
            if (child.getMeasuredHeight() > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        }
    }

    /**
     * Stores the cap, which takes effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        invalidate();
    }

}
