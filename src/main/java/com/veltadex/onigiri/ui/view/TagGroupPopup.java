/*
 * Shows a drop-down list of tags below an anchor view in a PopupWindow that is built on the first
 * show and reused afterwards. setTags keeps only tags with a positive count, and the adapter reads
 * that list directly. Tapping a row reports the tag to the listener and closes the popup.
 * show(String) works as a toggle and stores the filter text that decides which row is highlighted.
 * setAnchorView must be called before the first show, since show reads the anchor's context and
 * width.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;

import java.util.ArrayList;
import java.util.List;

public class TagGroupPopup {

    public interface OnTagActionListener {
        public void onTagSelected(TagResponse tag);
        public void onManageClick();
    }

    private TagAdapter adapter;

    private PopupWindow popupWindow;
    private View anchorView;

    private OnTagActionListener listener;
    private List<TagResponse> tags = new ArrayList<>();

    private View manageTagView;
    private View contentView;
    /**
     * An empty filter means no tag name is matched, and bind then highlights the row whose id is
     * 0.
     */
    private String filterText = "";

    private boolean showManageTag;
    /**
     * Set true after showAsDropDown and false on dismiss, including outside touches through the
     * dismiss listener; show(String) reads it to decide whether to close or open.
     */
    private boolean showing;

    private View createContentView(Context context) {

        // Inflated with no parent, so the popup's explicit width and height decide its size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_list_tag_group, null, false);

        RecyclerView tagListView = (RecyclerView) contentView.findViewById(R.id.tag_list);
        tagListView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new TagAdapter();
        tagListView.setAdapter(adapter);

        manageTagView  = contentView.findViewById(R.id.manage_tag);
        manageTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onManageClick();
                }
            }
        });;

        // position indexes tags directly, which matches the rows because the adapter reads the
        // same list. With no listener set, a tap does nothing and the popup stays open.
        tagListView.addOnItemTouchListener(new ItemTouchClickListener<TagViewHolder>(context) {
            @Override
            public void onItemClick(TagViewHolder holder, View view, int position, float x, float y) {

                if (listener != null) {
                    TagResponse selectedTag = tags.get(position);

                    listener.onTagSelected(selectedTag);
                    dismiss();
                }

            }
        });

        return contentView;
    }

    public void show() {
        Context context = anchorView.getContext();

        int w = context.getResources().getDimensionPixelSize(R.dimen.share_list_tag_group_width);
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Five or more tags get a fixed maximum height so the list scrolls; e.g. four tags use
        // WRAP_CONTENT.
        if (tags.size() >= 5) {
            h = context.getResources().getDimensionPixelSize(R.dimen.share_list_tag_group_max_height);
        }

        if (contentView == null) {
            contentView = createContentView(context);
        }

        if (showManageTag) {
            manageTagView.setVisibility(View.VISIBLE);
        } else {
            manageTagView.setVisibility(View.GONE);
        }

        // Rebinds every row, since the tags or filterText may have changed since the last show.
        adapter.notifyDataSetChanged();

        if (popupWindow == null) {

            popupWindow = new PopupWindow(contentView, w, h);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable, so the touch that closes it is not passed on to the anchor to reopen it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;
                }
            });

        } else {
            // On reuse only the height is updated; the width stays as set when the window was
            // first created.
            popupWindow.setHeight(h);
        }

        // Centres the popup under the anchor. Example: w=300 and anchor width 100 give 150-50=100,
        // passed as -100, so the popup starts 100px left of the anchor and their centres line up.
        // yOffset is negated to lift the popup by that dimension.
        int xOffset = (w / 2) - anchorView.getWidth() / 2;
        int yOffset = context.getResources().getDimensionPixelSize(R.dimen.share_list_tag_group_y_offset);

        popupWindow.showAsDropDown(anchorView, -xOffset, -yOffset);
        showing = true;

    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void setListener(OnTagActionListener listener) {
        this.listener = listener;
    }

    public void show(String filterText) {
        // Stored even when this call closes the popup, so it takes effect on the next show. An
        // open popup is closed; a closed one reopens only if an anchor is set; before the first
        // show, the popup opens directly.
        this.filterText = filterText;

        if (popupWindow != null) {
            if (showing) {
                dismiss();
            } else if (anchorView != null) {
                show();
            }

        } else {
            show();
        }
    }

    public void setTags(List<TagResponse> tags) {
        this.tags.clear();

        // Tags with a count of 0 or less are dropped; e.g. counts 3, 0, 2 keep two tags.
        for (TagResponse tag : tags) {
            if (tag.getCount() > 0) {
                this.tags.add(tag);
            }
        }

        // The adapter is null until the first show creates the content view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setShowManageTag(boolean show) {
        showManageTag = show;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            showing = false;
        }
    }

    private class TagAdapter extends RecyclerView.Adapter {

        /**
         * onCreateViewHolder and onBindViewHolder delegate to these typed helpers, and the bind
         * path casts the holder back to TagViewHolder.
         */
        public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_list_tag_group, parent, false);
            return new TagViewHolder(view);
        }

        public void bindTagViewHolder(TagViewHolder holder, int position) {
            holder.bind(tags.get(position), position);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindTagViewHolder((TagViewHolder) vh, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagViewHolder(parent, viewType);
        }

    }

    private class TagViewHolder extends BaseViewHolder<TagResponse> {

        private TextView nameView;
        private TextView countView;

        public TagViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) findView(R.id.tag_name);
            countView = (TextView) findView(R.id.tag_child_count);
        }

        @Override
        public void bind(TagResponse item, int position) {

            nameView.setText(item.getName());
            countView.setText(String.valueOf(item.getCount()));

            // The background is set on every bind because holders are recycled. With no filter,
            // the id-0 tag gets the pressed background; otherwise only the row whose name equals
            // the filter exactly gets it, and all other rows get the selector.
            if (filterText.length() == 0) {

                if (item.getId() == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_share_list_tag_group_item_pressed);
                } else {
                    itemView.setBackgroundResource(R.drawable.selector_share_list_tag_group_item);
                }

            } else if (filterText.equals(item.getName())) {
                itemView.setBackgroundResource(R.drawable.bg_share_list_tag_group_item_pressed);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_share_list_tag_group_item);
            }

        }


    }
}
