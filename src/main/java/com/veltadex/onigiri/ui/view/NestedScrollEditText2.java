/*
 * EditText that, while its text can scroll, asks the parent to stop intercepting touches, so a
 * drag scrolls the text rather than an enclosing scroll container.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedScrollEditText2 extends AppCompatEditText {
    public NestedScrollEditText2(Context context) {
        super(context);
    }

    public NestedScrollEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scroll range is the text layout height minus the visible content height. Text shorter
     * than the view, for example a range of -50 at scrollY 0, returns false.
     */
    private boolean canScroll() {
        int scrollY = this.getScrollY();
        int viewHeight = this.getHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom();
        int scrollRange = this.getLayout().getHeight() - viewHeight;

        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll()) {
            this.getParent().requestDisallowInterceptTouchEvent(true);

            // Interception is handed back to the parent when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.onTouchEvent(event);
    }

}
