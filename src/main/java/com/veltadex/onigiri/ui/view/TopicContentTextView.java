/*
 * Trims the unused space below the last line's descent from the measured height. After the normal
 * measure, getLastLineExtra compares the last line's bottom with its baseline plus font descent
 * and returns the difference. onMeasure subtracts any positive result from the height.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class TopicContentTextView extends AppCompatTextView {
    private Rect mBounds = new Rect();
    public TopicContentTextView(Context context) {
        super(context);
    }

    public TopicContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicContentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: line bottom 120, baseline 100, descent 8 gives 12px of extra space. It is computed
     * only when the measured height equals the text layout's height, that is, when nothing else
     * such as padding has changed the height. With no lines it returns 0.
     */
    private int getLastLineExtra() {
        int lastLineExtra = 0;
        int lastLineIndex = getLineCount() - 1;
        if (lastLineIndex >= 0) {
            Layout l = getLayout();
            int topY = getLineBounds(lastLineIndex, mBounds); // baseline of the last line
            if (getMeasuredHeight() == getLayout().getHeight()) {
                Paint p = l.getPaint();
                Paint.FontMetricsInt fm = p.getFontMetricsInt();
                lastLineExtra = mBounds.bottom - (topY + fm.descent);
            }
        }
        return lastLineExtra;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lastLineExtra = getLastLineExtra();
        if (lastLineExtra > 0) {
            int height = getMeasuredHeight() - lastLineExtra;
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
