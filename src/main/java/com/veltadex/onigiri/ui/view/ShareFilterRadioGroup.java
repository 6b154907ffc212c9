/*
 * Shows a wrap-around row of radio buttons used as a share-list filter, filled either with tag
 * names or with time-range labels. Each fill clears the group, puts a default entry from a string
 * resource at position 0, then adds one button per list item, each sized to wrap content with the
 * same top and right gap. An optional settings icon can sit after the last button; it is created
 * once and is re-added or removed by refreshManageButton. Indexes passed to checkAt are shifted
 * past the default entry.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fantuan.onigiri.R;
import com.google.android.flexbox.FlexboxLayout;
import com.veltadex.onigiri.api.model.mimir.TagResponse;

import java.util.List;

public class ShareFilterRadioGroup extends FlexRadioGroup {
    private ImageView manageBtn;
    /**
     * When true, the settings icon is kept as the last child; change it through setHasManageBtn so
     * the child list is updated.
     */
    private boolean hasManageBtn;
    /**
     * Pixel gap read at construction and used as the top and right margin of every button and of
     * the settings icon.
     */
    private int itemGap;
    /**
     * Set on buttons only at the moment they are created; see setUnchangedClickListener.
     */
    private OnClickListener itemClickListener;

    public ShareFilterRadioGroup(Context context) {
        super(context);
        initItemGap();
    }

    public ShareFilterRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemGap();
    }

    private void initItemGap() {
        itemGap = getContext().getResources().getDimensionPixelSize(R.dimen.share_list_filter_item_gap);
    }

    private RadioButton createFilterButton(String text) {
        // Inflated with no parent, so the params set below give the button its wrap-content size
        // and gap margins.
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_share_filter_dialog, null);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemGap;
        layoutParams.rightMargin = itemGap;
        button.setLayoutParams(layoutParams);
        button.setText(text == null ? "" : text);
        if (itemClickListener != null)
            button.setOnClickListener(itemClickListener);
        return button;
    }

    private RadioButton createDefaultTimeButton(String text) {
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_share_filter_dialog_time_default, null);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = itemGap;
        layoutParams.rightMargin = itemGap;
        button.setLayoutParams(layoutParams);
        button.setText(text == null ? "" : text);
        if (itemClickListener != null)
            button.setOnClickListener(itemClickListener);
        return button;
    }

    /**
     * Returns null whenever the flag is off, so getManageBtn does too; otherwise it builds the
     * square icon once and returns that same instance, even after removeAllViews detaches it.
     */
    private ImageView getManagerBtnView() {
        if (!hasManageBtn) {
            return null;
        }
        if (manageBtn == null) {
            int btnSize = getContext().getResources().getDimensionPixelSize(R.dimen.share_list_filter_manage_btn_size);
            manageBtn = new android.widget.ImageView(getContext());
            manageBtn.setImageResource(R.drawable.icon_setting);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(btnSize, btnSize);
            layoutParams.topMargin = itemGap;
            layoutParams.rightMargin = itemGap;
            manageBtn.setLayoutParams(layoutParams);
        }
        return manageBtn;
    }

    public void refreshManageButton() {
        // An empty group is left as is, so the icon only appears once items exist.
        if (getChildCount() <= 0) {
            return;
        }
        // Despite its name this is the last child; an ImageView there means the icon is already
        // attached, which stops it being added twice.
        View first = getChildAt(getChildCount() - 1);
        if (hasManageBtn && !(first instanceof ImageView)) {
            addView(getManagerBtnView());
        } else if (!hasManageBtn && first instanceof ImageView) {
            removeView(first);
        }
    }

    @Override
    public void checkAt(int index) {
        // Child 0 is always the default entry, so caller index 0 selects the first list item; for
        // example, checkAt(2) passes 3 to the parent.
        super.checkAt(index + 1);
    }

    public ImageView getManageBtn() {
        return getManagerBtnView();
    }

    public void setHasManageBtn(boolean hasManageBtn) {
        this.hasManageBtn = hasManageBtn;
        refreshManageButton();
    }

    public void setTagItems(List<TagResponse> tagResponseList) {
        removeAllViews();
        addView(createFilterButton(getContext().getString(R.string.share_list_filter_default_tag)));
        if (tagResponseList != null) {
            RadioButton button;
            for (TagResponse tagResponse : tagResponseList) {
                button = createFilterButton(tagResponse.getName());
                if (button != null)
                    addView(button);
            }
            // Runs only for a non-null list, so a null list leaves just the default button,
            // without the icon.
            refreshManageButton();
        }
    }

    public void setTimeRangeItems(List<String> timeRangeList) {
        removeAllViews();
        // Only the default entry uses the time-specific layout; the range labels use the regular
        // one. There is no refreshManageButton call here, so the icon is not re-added after the
        // clear.
        addView(createDefaultTimeButton(getContext().getString(R.string.share_list_filter_default_time)));
        if (timeRangeList != null) {
            RadioButton button;
            for (String timeRange : timeRangeList) {
                button = createFilterButton(timeRange);
                if (button != null)
                    addView(button);
            }
        }
    }

    /**
     * Reaches only buttons created afterwards, so call it before setTagItems or setTimeRangeItems.
     */
    public void setUnchangedClickListener(OnClickListener l) {
        this.itemClickListener = l;
    }
}
