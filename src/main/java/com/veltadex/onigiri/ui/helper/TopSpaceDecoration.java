/*
 * Item decoration that puts topOffset pixels of space above each item whose adapter position
 * passes isValidPosition.
 */
package com.veltadex.onigiri.ui.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;

    public TopSpaceDecoration(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Excludes NO_POSITION (-1), which RecyclerView reports for views with no current adapter
     * position. Subclasses can narrow the check further.
     */
    protected boolean isValidPosition(int position) {
        return position >= 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (isValidPosition(position)) {
            outRect.set(0, topOffset, 0, 0);
        }
    }
}
