/*
 * Glide target that shows each loaded bitmap clipped to a circle in its ImageView.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class CircleImageTarget extends BitmapImageViewTarget {

    public CircleImageTarget(ImageView view) {
        super(view);
        // The scale type is set once, at construction, on the view that is passed in.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void setResource(Bitmap resource) {
        // super shows the plain bitmap first. It is then replaced by a circular
        // RoundedBitmapDrawable built from the same bitmap.
        super.setResource(resource);

        Resources resources = view.getResources();
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, resource);
        drawable.setCircular(true);
        view.setImageDrawable(drawable);
    }
}
