/*
 * Shows a short white hint text on the guide bubble background, with a small arrow image above or
 * below it. The constructor creates and adds both children, so setHintText and setArrowPosition
 * can be called as soon as the view exists. setArrowPosition stores the arrow's side and
 * horizontal offset and rotates the image. onMeasure and onLayout then size and place the two
 * children by hand. The text box is inset by the arrow's height at the top and left, and the view
 * reserves twice that height on each axis.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

/**
 * 提示信息视图
 */
public class HintBubbleView extends ViewGroup {

    private ImageView arrowView;
    private TextView textView;
    private int arrowDirection;
    /**
     * Horizontal centre of the arrow in the parent's coordinates; onLayout subtracts this view's
     * left edge from it.
     */
    private int arrowOffset;

    /**
     * Opaque white, parsed once when the class loads.
     */
    private final static int textColor = Color.parseColor("#FFFFFF");

    public HintBubbleView(Context context) {
        this(context, null);
    }

    public HintBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes(context);
    }

    private void initSizes(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        // Sizes come from dp at the current density and are rounded: at density 2.0 the padding is
        // 20 px, the maximum text width 410 px and the extra line gap 10 px.
        int padding = Math.round(10f * density);
        textView.setMaxWidth(Math.round(205f * density));
        textView.setBackgroundResource(R.drawable.guide_bubble_body);
        textView.setPadding(padding, padding, padding, padding);
        // A multiplier of 1 keeps the normal line height and only adds the extra pixels.
        textView.setLineSpacing(Math.round(5f * density), 1);
        textView.setTextColor(textColor);
        // The one-argument setTextSize works in scaled pixels, so this is 13 sp.
        textView.setTextSize(13f);
        textView.setGravity(Gravity.START);
        // The text is added before the arrow, so the arrow draws on top where the two overlap.
        addView(textView);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.guide_bubble_arrow);
        arrowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(arrowView);
    }

    /**
     * 设置箭头的位置
     */
    public void setArrowPosition(int position, int offset) {
        arrowDirection = position;
        arrowOffset = offset;
        // Rotation affects drawing only, so layout keeps the unrotated measured size. Values other
        // than 1 to 4 keep the earlier rotation.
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
        int left = arrowView.getMeasuredHeight();
        int top = arrowView.getMeasuredHeight();
        int right = left + textView.getMeasuredWidth();
        int bottom = top + textView.getMeasuredHeight();

        textView.layout(left, top, right, bottom);

        int al;
        int at;
        int ar;
        int ab;
        if (arrowDirection == 2) {
            // Direction 2 puts the arrow in the band above the text, centred on arrowOffset:
            // offset 150, l 30 and a 20 px arrow give al = 150 - 30 - 10 = 110.
            al = arrowOffset - l - arrowView.getMeasuredWidth() / 2;
            at = 0;
            ar = al + arrowView.getMeasuredWidth();
            ab = at + arrowView.getMeasuredHeight();
        } else if (arrowDirection == 1) {
            al = 0;
            at = 0;
            ar = 0;
            ab = 0;
        } else if (arrowDirection == 4) {
            al = arrowOffset - l - arrowView.getMeasuredWidth() / 2;
            at = bottom - 1; // 与文字背景重叠 1 像素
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
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Each child receives this view's own specs as they are, without padding or the
            // child's LayoutParams applied as measureChild would apply them.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Twice the arrow height is added on both axes: a 300 x 80 text box with a 12 px tall
        // arrow gives 324 x 104.
        setMeasuredDimension(textView.getMeasuredWidth() + 2 * arrowView.getMeasuredHeight(),
                textView.getMeasuredHeight() + 2 * arrowView.getMeasuredHeight());
    }

    /**
     * 设置提示信息
     */
    public void setHintText(CharSequence hintText) {
        // Replaces the whole text; the bubble's size follows from the text view at the next
        // measure pass, capped by its maximum width.
        textView.setText(hintText);
    }
}
