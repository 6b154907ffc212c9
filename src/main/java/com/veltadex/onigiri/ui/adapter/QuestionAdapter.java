/*
 * Keeps a generic item list and pairs each change to it with the matching RecyclerView
 * notification. RecyclerView's create and bind callbacks are cast to VH and routed through
 * createHolder and the bind helpers, which hand off to the subclass's createItemViewHolder and to
 * the holder's bind or bindWithPayloads. The list is created lazily by the insert, add, move and
 * set-list methods, so items can be null until then; getItem and getItemCount treat a null list as
 * empty.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class QuestionAdapter<T, VH extends BaseViewHolder<T>> extends AdapterBase {

	protected List<T> items;
	
	public abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent);
	
	@Override
	public int size() {
		return 0;
	}
	
	/**
	 * viewType is ignored, so every row gets the same kind of holder, inflated with the parent's
	 * context.
	 */
	public VH createHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(LayoutInflater.from(parent.getContext()), parent);
	}
	
	@Override
	public void removeAt(int index) {
		// Out-of-range indexes and a null list make this a no-op instead of throwing.
		if (items != null && index>=0 && index<items.size()) {
			items.remove(index);
			notifyItemRemoved(index);
		}
	}
	
	@Override
	public void removeRange(int index, int count) {
		if (index>=0 && index<items.size()) {
			notifyItemChanged(index, count);
		}
	}
	
	/**
	 * Single item operations
	 */
	public void moveOrSetItem(int oldPosition, int newPosition, T item) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		// With no rows there is nothing to move from, so the item is appended whatever the
		// positions are, and the whole list is refreshed; e.g. moveOrSetItem(3, 5, x) on an empty
		// list gives [x].
		if (items.size() == 0) {
			items.add(item);
			notifyDataSetChanged();
		} else {
			// newPosition indexes the list after the removal: [a,b,c] with (0, 2, x) becomes [b,c]
			// and then [b,c,x].
			if (oldPosition != newPosition) {
				items.remove(oldPosition);
				items.add(newPosition, item);
				notifyItemMoved(oldPosition, newPosition);
			} else {
				items.set(newPosition, item);
			}
			// The moved row is also marked changed, so it rebinds with the new item and not only
			// its new slot.
			notifyItemChanged(newPosition);
		}
	}
	
	@Override
	public void changeItem(int oldPosition, int newPosition, Object item, int payload) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		if (items.size() == 0) {
			items.add((T) item);
			notifyDataSetChanged();
		} else {
			if (oldPosition != newPosition) {
				items.remove(oldPosition);
				items.add(newPosition, (T) item);
				notifyItemMoved(oldPosition, newPosition);
			} else {
				items.set(newPosition, (T) item);
			}
			notifyItemChanged(newPosition, payload);
		}
	}
	
	@Override
	public void insertItem(int position, Object item) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		// position must be between 0 and the current size, or ArrayList.add throws
		// IndexOutOfBoundsException.
		items.add(position, (T) item);
		notifyItemInserted(position);
	}
	
	@Override
	public void setItem(int position, Object item, int payload) {
		if (position >= 0 && position < items.size()) {
			items.set(position, (T) item);
			notifyItemChanged(position, payload);
		}
	}
	
	/**
	 * Item list operations
	 */
	@Override
	public void setItems(List newItems) {
		// The existing list is cleared in place and the new elements are copied in, so later edits
		// to the caller's list do not reach the adapter; a null argument leaves the adapter empty.
		if (items != null) {
			items.clear();
		}
		
		if (newItems == null) {
			notifyDataSetChanged();
			return;
		}
		
		if (items == null) {
			items = new ArrayList<>();
		}
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	@Override
	public void addItems(List newItems) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		// The old size is taken before addAll, so the inserted range starts at the old end: 3 rows
		// plus 2 new ones notify range (3, 2).
		int originalCount = items.size();
		items.addAll(newItems);
		notifyItemRangeInserted(originalCount, newItems.size());
	}
	
	public void insertItems(int position, List<T> nItems) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		items.addAll(position, nItems);
		notifyItemRangeInserted(position, nItems.size());
	}
	
	@Override
	public T getItem(int position) {
		// Returns null for any position outside the list, and when no list exists yet.
		if (items != null
			&& position >= 0 
			&& position < items.size()) {
			return items.get(position);
		}
		return null;
	}
	
	/**
	 * ViewHolder bind
	 */
	public void bindViewHolder(VH holder, int position) {
		// The holder receives -1 as its position, not the adapter position.
		holder.bind(items.get(position), -1);
	}
	
	public void bindViewHolderWithPayloads(VH holder, int position, List<Object> payloads) {
		// An empty payload list means a full rebind; otherwise the holder refreshes only what the
		// payloads name.
		if (payloads.isEmpty()) {
			bindViewHolder(holder, position);
		} else {
			holder.bindWithPayloads(items.get(position), payloads);
		}
	}
	
	/**
	 * Overrides
	 */
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((VH) holder, position);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		bindViewHolderWithPayloads((VH) holder, position, payloads);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
