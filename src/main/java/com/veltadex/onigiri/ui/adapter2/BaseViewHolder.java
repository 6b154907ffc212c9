/*
 * Base holder for the adapter2 rows: it keeps the item view's context for subclasses, looks up
 * child views with a typed result, and has empty full-bind and payload-bind hooks for subclasses
 * to override.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
	
	protected Context context;
	
	public BaseViewHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
	}
	
	public <V extends View> V findView(@IdRes int id) {
		// The cast to V is unchecked, so asking for the wrong view type fails with
		// ClassCastException at the caller's assignment, not here.
		return itemView == null ? null : (V) itemView.findViewById(id);
	}
	
	/**
	 * bind all
	 */
	public void bind(T item, int position) {}
	
	/**
	 * bind with payloads
	 */
	public void bindWithPayloads(T item, List<Object> payloads) {}

}
