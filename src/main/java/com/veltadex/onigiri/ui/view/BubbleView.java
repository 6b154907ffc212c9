/*
 * Draws a guide bubble from a body view, which gets the bubble background, and a small arrow
 * image, and measures and places both children by hand. setContentView creates the arrow and adds
 * both children, so it must run before measuring, layout or setArrowPosition, which read those
 * fields directly. onMeasure reserves one arrow size on every side of the body. onLayout puts the
 * arrow above the body for direction 2 and below it for direction 4, centred on a horizontal
 * offset.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fantuan.onigiri.R;

/**
 * 一个可自定义的气泡样式，主要用于功能引导
 */
public class BubbleView extends ViewGroup {

    /**
     * Body view handed to setContentView; it stays null until then.
     */
    private View content;
    private ImageView arrowView;
    private int arrowOffset;
    /**
     * Arrow box size in pixels, set from 13 x 6 dp in initSizes.
     */
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Starts at 2, the direction that needs no rotation and puts the arrow above the body.
     */
    private int arrowDirection = 2;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes(context);
    }

    private void initSizes(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: at density 3.0 the arrow is 39 x 18 px, and at density 1.5 it is 19
        // x 9 px.
        arrowWidth = (int) (13f * density);
        arrowHeight = (int) (6f * density);
    }

    private ImageView getArrowView() {
        // Builds a new ImageView on each call and stores it in arrowView; measureChild turns its
        // fixed pixel LayoutParams into the arrow's measured size.
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.guide_bubble_arrow);
        arrowView.setLayoutParams(new LayoutParams(arrowWidth, arrowHeight));
        return arrowView;
    }

    public void setArrowPosition(int position, int offset) {
        arrowDirection = position;
        arrowOffset = offset;
        // 根据箭头方向旋转箭头图片
        if (arrowDirection == 2) {
            arrowView.setRotation(0f);
        }
        if (arrowDirection == 1) {
            arrowView.setRotation(-90f);
        }
        if (arrowDirection == 3) {
            arrowView.setRotation(90f);
        }
        if (arrowDirection == 4) {
            arrowView.setRotation(180f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The body is inset one arrow width from the left and one arrow height from the top; with
        // a 39 x 18 arrow and a 300 x 100 body it spans (39,18)-(339,118).
        int left = arrowView.getMeasuredWidth();
        int top = arrowView.getMeasuredHeight();
        int right = left + content.getMeasuredWidth();
        int bottom = top + content.getMeasuredHeight();

        content.layout(left, top, right, bottom);

        int al;
        int at;
        int ar;
        int ab;
        if (arrowDirection == 2) {
            // Centres the arrow on arrowOffset after subtracting this view's left edge l, so the
            // offset is read in the parent's coordinates: offset 200, l 50 and a 39 px arrow give
            // al = 200 - 50 - 19 = 131.
            al = arrowOffset - l - arrowView.getMeasuredWidth() / 2;
            at = 1; // 与内容重叠 1 像素
            ar = al + arrowView.getMeasuredWidth();
            ab = at + arrowView.getMeasuredHeight();
        } else if (arrowDirection == 1) {
            al = 0;
            at = 0;
            ar = 0;
            ab = 0;
        } else if (arrowDirection == 4) {
            al = arrowOffset - l - arrowView.getMeasuredWidth() / 2;
            // Direction 4 uses the same centring but starts the arrow at the body's bottom edge.
            at = bottom - 1; // 与内容重叠 1 像素
            ar = al + arrowView.getMeasuredWidth();
            ab = at + arrowView.getMeasuredHeight();
        } else if (arrowDirection == 3) {
            al = 0;
            at = 0;
            ar = 0;
            ab = 0;
        } else {
            al = 0;
            at = 0;
            ar = 0;
            ab = 0;
        }
        arrowView.layout(al, at, ar, ab);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChild combines the incoming spec with each child's LayoutParams, so the arrow
        // gets its fixed size and the body is bounded by this view's spec.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // A 300 x 100 body with a 39 x 18 arrow measures 378 x 136, whatever the incoming specs
        // allow.
        setMeasuredDimension(content.getMeasuredWidth() + 2 * arrowView.getMeasuredWidth(),
                content.getMeasuredHeight() + 2 * arrowView.getMeasuredHeight());
    }

    /**
     * 设置气泡的内容视图
     */
    public void setContentView(View contentView) {
        this.content = contentView;
        this.content.setBackground(getContext().getResources().getDrawable(R.drawable.guide_bubble_body));
        // The arrow is added before the body, so the body draws over it where the two overlap by a
        // pixel. Calling this again adds another arrow and body without removing the first pair.
        addView(getArrowView());
        addView(contentView);
    }
}
