package com.veltadex.onigiri.ui.adapter2;

import android.view.View;

public class CompactHolder extends ShareCardHolder {

    public CompactHolder(View itemView) {
        // With no limit given, binLimit is -1.
        this(itemView, -1);
    }

    public CompactHolder(View itemView, int binLimit) {
        super(itemView, binLimit);
    }
}
