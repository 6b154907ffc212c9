/*
 * An ImageView subclass that only supplies the standard view constructors, so it can be built in
 * code or inflated from XML, with or without a default style.
 */
package com.veltadex.onigiri.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {

    private Matrix matrix = new Matrix();

    /**
     * Calls the one-argument ImageView constructor directly instead of chaining to the
     * two-argument one.
     */
    public MatrixImageView(Context context) {
        super(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls an ImageView constructor that exists only from API 21, so callers on older devices
     * must check the platform level first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
