/*
 * A Glide bitmap target that shows the loaded bitmap in an ImageView as an anti-aliased drawable
 * with the given corner radius.
 */
package com.veltadex.onigiri.ui.helper;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class RoundedBitmapTarget extends BitmapImageViewTarget {

    private float cornerRadius;

    public RoundedBitmapTarget(ImageView view, float corner) {
        super(view);
        // FIT_XY is set once here and stretches the image to fill the view.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        cornerRadius = corner;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // The superclass first sets the plain bitmap; the rounded drawable then replaces it.
        super.setResource(resource);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
        drawable.setAntiAlias(true);
        drawable.setCornerRadius(cornerRadius);
        view.setImageDrawable(drawable);
    }
}
