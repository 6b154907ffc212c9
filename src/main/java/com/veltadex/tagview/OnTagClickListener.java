/*
 * Callback for a tag click, given its position and the tag.
 */
package com.veltadex.tagview;

/**
 * 代表标签的点击
 */
public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
