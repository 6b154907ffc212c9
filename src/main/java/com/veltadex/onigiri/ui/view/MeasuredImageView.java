package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Base of the image views that take over their own measuring (FixedAspectImageView).
 */
public class MeasuredImageView extends AppCompatImageView {

    public MeasuredImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
