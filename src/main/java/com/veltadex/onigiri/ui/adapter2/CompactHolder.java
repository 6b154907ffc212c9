/*
 * Thin ShareCardHolder subclass that adds no views or binding of its own and only passes the item
 * view and display mode upward.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;

public class CompactHolder extends ShareCardHolder {

    public CompactHolder(View itemView) {
        // With no mode given, displayMode is -1.
        this(itemView, -1);
    }

    public CompactHolder(View itemView, int displayMode) {
        super(itemView, displayMode);
    }
}
