/*
 * Makes the RadioButton children of a wrapping flex layout act as one radio group. Each
 * RadioButton added gets the shared listener below, which unchecks the other RadioButtons when one
 * is checked; other child views are left alone.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexboxLayout;

/**
 * FlexboxLayout whose RadioButton children wrap like tags and stay mutually exclusive: checking
 * one unchecks the others.
 */
public class FlexRadioGroup extends FlexboxLayout {

    private final CompoundButton.OnCheckedChangeListener childCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the other buttons calls this listener again with false, and
                    // returning here stops that from recursing.
                    if (!isChecked) {
                        return;
                    }
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child != buttonView && child instanceof RadioButton) {
                            ((RadioButton) child).setChecked(false);
                        }
                    }
                }
            };

    public FlexRadioGroup(Context context) {
        super(context);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // setOnCheckedChangeListener replaces any listener the child already had, so a listener
        // set before the child was added is lost.
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(childCheckedListener);
        }
    }

    /**
     * Checks the child at index; an index that is no RadioButton child is ignored.
     */
    public void checkAt(int index) {
        // getChildAt returns null for an index out of range, and null fails the instanceof check.
        View child = getChildAt(index);
        if (child instanceof RadioButton) {
            ((RadioButton) child).setChecked(true);
        }
    }
}
