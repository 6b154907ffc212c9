/*
 * ViewPager whose touch interception swallows an IllegalArgumentException from the base
 * implementation, logs it and reports no interception, so the event goes on to the children.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.veltadex.onigiri.core.util.Logger;

public class HackedViewPager extends ViewPager {

    public HackedViewPager(Context context) {
        super(context);
    }

    public HackedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Logger.logInfo(this, "Stupid Google!");
        }
        // Returning false leaves the gesture with the child views.
        return false;
    }
}
