/*
 * Shows each added Tag as a single-line TextView chip inside a wrapping flex layout, and keeps the
 * Tag list in the same order as the child views. addTag builds the chip's text, colours, size,
 * padding and rounded background from the Tag's fields. A tap on a chip finds its Tag by the index
 * it was added at and passes both to the one registered listener. clearTags empties the list and
 * the views together.
 */
package com.veltadex.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表: one chip a tag, wrapped into rows, drawn from the tag's colours, size and selected
 * state; a tap reports the tag and its position.
 */
public class TagView extends FlexboxLayout {

    /**
     * Entry i belongs to child view i. Only addTag appends to the list and only clearTags empties
     * it. getTags returns this same list, and changes made through it do not reach the views.
     */
    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void addTag(Tag tag) {
        // Read before the add, so the first chip gets 0. The click handler looks the Tag up again
        // by this index when the tap happens.
        final int position = tags.size();
        tags.add(tag);
        TextView chip = new TextView(getContext());
        chip.setText(tag.text);
        chip.setTextColor(tag.textColor);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
        chip.setGravity(Gravity.CENTER);
        chip.setMaxWidth(dp(tag.maxWidth));
        chip.setSingleLine(true);
        chip.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable background = new GradientDrawable();
        // The selected state only chooses the background colour, and only once, when the chip is
        // added.
        background.setColor(tag.selected ? tag.selectedBackgroundColor : tag.backgroundColor);
        background.setCornerRadius(dp(tag.borderWidth));
        chip.setBackground(background);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after the chips
                // were added still gets their taps.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position, tags.get(position));
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp right and bottom margins space the chips within a row and between the rows the
        // layout wraps into.
        params.setMargins(0, 0, dp(8), dp(8));
        addView(chip, params);
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    private int dp(float value) {
        // Converts dp to pixels and rounds to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
