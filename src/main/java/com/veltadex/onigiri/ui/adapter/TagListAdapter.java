/*
 * Shows a list of tags plus one trailing "add" row while the list holds other than 30 tags. Every
 * row uses the same layout, which holds both a tag view and an add view, and bindTag shows one of
 * them depending on whether a tag exists at that position. Clicks never call back into the
 * adapter: TagClickListener posts a TagActionEvent with an action string and the tag (null for
 * add) on RxBus.defaultBus, for whatever subscribes there.
 */
package com.veltadex.onigiri.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.TagActionEvent;

import java.util.ArrayList;

public class TagListAdapter extends RecyclerView.Adapter {
	
	/**
	 * Stored by reference from setTags and not copied, so changes the caller makes show up only
	 * after the next notify; it is null until setTags is called.
	 */
	private ArrayList<TagResponse> tags;
	
	public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_tag_list_item, parent, false);
		return new TagViewHolder(view, parent.getContext());
	}
	
	public void recycleViewHolder(TagViewHolder holder) {
		// Only delegates to the base class; holders need no per-row cleanup.
		super.onViewRecycled(holder);
	}
	
	public void bindViewHolder(TagViewHolder holder, int position) {
		// Any position at or past the tag count is the add slot: with 2 tags the count is 3, and
		// position 2 binds null, which shows the add button.
		if (position >= tags.size()) {
			holder.bindTag(null);
		} else {
			holder.bindTag(tags.get(position));
		}
	}
	
	public void setTags(ArrayList<TagResponse> tList) {
		this.tags = tList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		int size;
		// With no list set there are no rows at all, not even the add row.
		if (tags == null) {
			size = 0;
		} else {
			size = tags.size();
			// an extra "add" slot unless the list is full
			if (size != 30) {
				size += 1;
			}
		}
		
		return size;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((TagViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createTagViewHolder(parent, viewType);
	}
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleViewHolder((TagViewHolder) holder);
	}
	
	public static class TagViewHolder extends RecyclerView.ViewHolder{
		
		Context context;
		RelativeLayout tagShowLayout;
		RelativeLayout tagAddLayout;
		TextView nameView;
		TextView shareCountView;
		ImageView deleteButton;
		ImageView editButton;
		
		public TagViewHolder(View itemView, Context context) {
			super(itemView);
			
			this.context = context;
			this.tagShowLayout = (RelativeLayout) itemView.findViewById(R.id.layout_tag_show);
			this.tagAddLayout = (RelativeLayout) itemView.findViewById(R.id.layout_tag_add);
			this.nameView = (TextView) itemView.findViewById(R.id.tag_name);
			this.shareCountView = (TextView) itemView.findViewById(R.id.tag_share_count);
			this.deleteButton = (ImageView) itemView.findViewById(R.id.tag_delete);
			this.editButton = (ImageView) itemView.findViewById(R.id.tag_edit);
			
		}
		
		private void showAddButton() {
			// The views are swapped only when they are exactly in the opposite state, so rebinding
			// a holder that already shows the add view changes nothing.
			if(tagAddLayout.getVisibility() == View.GONE 
					&& tagShowLayout.getVisibility() == View.VISIBLE){
				tagAddLayout.setVisibility(View.VISIBLE);
				tagShowLayout.setVisibility(View.GONE);
			}
			
			// The listener is set on each bind and carries a null tag, so subscribers have to tell
			// an add action by its action string.
			tagAddLayout.setOnClickListener(new TagClickListener(null, "ADD_ACTION"));
		}
		
		private void showTag(TagResponse tag) {
			if(tagAddLayout.getVisibility() == View.VISIBLE
					&& tagShowLayout.getVisibility() == View.GONE){
				tagAddLayout.setVisibility(View.GONE);
				tagShowLayout.setVisibility(View.VISIBLE);
			}
			
			nameView.setText(tag.getName());
			// The count is turned into a String, because setText with an int would be read as a
			// string resource id.
			shareCountView.setText(tag.getCount()+"");
			
			// New listeners are made on every bind so a recycled holder posts events for the tag
			// it now shows, not the one it showed before.
			deleteButton.setOnClickListener(new TagClickListener(tag, "DELETE_ACTION"));
			editButton.setOnClickListener(new TagClickListener(tag, "EDIT_ACTION"));
		}
		
		public void bindTag(TagResponse tag) {
			if(tag == null){
				showAddButton();
			}else{
				showTag(tag);
			}
		}

	}
	
	public static class TagClickListener implements View.OnClickListener {
		
		TagResponse tag;
		String action;
        
        public TagClickListener(TagResponse tag, String action) {
            this.tag = tag;
            this.action = action;
        }
        
        @Override
        public void onClick(View v) {
        	// The event goes to the shared default bus; the listener keeps no reference to the
        	// adapter or the holder.
        	RxBus.defaultBus.post(new TagActionEvent(action, tag));
        }
    }

}
