/*
 * Callback for deleting a tag, given its position and the tag.
 */
package com.veltadex.tagview;

/**
 * 代表标签的删除
 */
public interface OnTagDeleteListener {
    void onTagDelete(int position, Tag tag);
}
