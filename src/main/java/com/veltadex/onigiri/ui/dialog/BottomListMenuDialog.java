/*
 * Bottom menu built from sections of tappable text rows. The Builder collects Items into Sections,
 * and build hands that list and the cancel flag to a new dialog. initViews turns each section into
 * a 10 dp spacer followed by one TextView per item, and appends a cancel section when it is
 * enabled. Each row runs its item's listener and then dismisses the dialog.
 */
package com.veltadex.onigiri.ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomListMenuDialog extends BaseDialogFragment {

    /**
     * Held by reference, so changes to the passed list made before initViews runs still show up.
     */
    private List<Section> sections = new ArrayList<>();
    private boolean showCancel = true;

    private Space createSpacer() {
        Space space = new Space(getContext());
        // 10 dp is converted to pixels for this screen's density; a spacer also goes above the
        // first section.
        int height = DensityUtils.dpToPx(getContext(), 10);
        space.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return space;
    }

    private TextView createItemView(final Item item) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(getContext(), 20);
        textView.setPadding(0, padding, 0, padding);
        textView.setBackgroundResource(R.drawable.selector_listitem_bg);
        textView.setText(item.text);
        // Enabled rows use the item's own color and disabled rows use common_disable; a negated
        // attribute matches views where that state is absent.
        int[][] states = new int[][] { new int[] {android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled}};
        textView.setTextColor(new ColorStateList(
                states,
                new int[]{
                        item.textColor,
                        ContextCompat.getColor(getContext(), R.color.common_disable)
                }
                ));
        // The item's listener runs first and the dialog closes afterwards whatever it did; a null
        // listener just closes the dialog.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onClick(v);
                }
                dismiss();
            }
        });
        return textView;
    }

    private Section createCancelSection() {
        final Section section = new Section();
        Item item = new Item();
        item.text = getString(R.string.dialog_cancel);
        item.textColor = ContextCompat.getColor(getContext(), R.color.text_hint);
        item.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        section.items.add(item);
        return section;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_list_menu;
    }

    @Override
    protected void initViews() {
        List<Section> shownSections = new ArrayList<>(sections);
        if (showCancel) {
            // This is added to a copy of the stored list, so the cancel section always comes last.
            shownSections.add(createCancelSection());
        }

        LinearLayout container = findView(R.id.container);

        // Example: sections [[A],[B,C]] plus the cancel section render as spacer, A, spacer, B, C,
        // spacer, Cancel.
        for (Section section : shownSections) {
            container.addView(createSpacer());
            for (Item item : section.items) {
                TextView itemView = createItemView(item);
                // Disabled items stay in the list in the grey color and take no taps, because a
                // disabled view does not perform clicks.
                itemView.setEnabled(item.enabled);
                container.addView(itemView);
            }
        }
    }

    public static class Section {
        public List<Item> items = new ArrayList<>();
    }

    /**
     * Set textColor explicitly when adding an Item directly, because the int default of 0 is a
     * fully transparent color.
     */
    public static class Item {
        public CharSequence text;
        public @ColorInt
        int textColor;
        public OnClickListener listener;
        public boolean enabled = true;
    }

    /**
     * Items go into the open section; addSection closes it and opens a new one, and build closes
     * the last one only if it has items. Example: addItem(A), addSection(), addItem(B), build()
     * gives [[A],[B]]. Two addSection calls in a row add an empty section, which renders as a lone
     * spacer.
     */
    public static class Builder {

        private List<Section> sections = new ArrayList<>();
        private Section currentSection = new Section();
        private boolean showCancel = true;

        public Builder addSection() {
            sections.add(currentSection);
            currentSection = new Section();
            return this;
        }

        public Builder addItem(Item item) {
            currentSection.items.add(item);
            return this;
        }

        public Builder addItem(String text, @ColorInt int textColor, View.OnClickListener listener) {
            Item item = new Item();
            item.text = text;
            item.textColor = textColor;
            item.listener = listener;
            return addItem(item);
        }

        /**
         * Shorthand that applies a fixed dark text color.
         */
        public Builder addItem(String text, View.OnClickListener listener) {
            Item item = new Item();
            item.text = text;
            item.textColor = Color.parseColor("#3f3f3f");
            item.listener = listener;
            return addItem(item);
        }

        public Builder addItem(String text, boolean enabled, View.OnClickListener listener) {
            Item item = new Item();
            item.text = text;
            item.textColor = Color.parseColor("#3f3f3f");
            item.listener = listener;
            item.enabled = enabled;
            return addItem(item);
        }

        public Builder setShowCancel(boolean show) {
            this.showCancel = show;
            return this;
        }

        /**
         * The builder's own list is handed to the dialog, so a builder reused after build shares
         * that list with it.
         */
        public BottomListMenuDialog build() {
            if (currentSection.items.size() != 0) {
                sections.add(currentSection);
            }
            BottomListMenuDialog dialog = new BottomListMenuDialog();
            dialog.setSections(sections);
            dialog.setShowCancel(showCancel);
            return dialog;
        }
    }
}
