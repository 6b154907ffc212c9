/*
 * Shows a drawable as a square, center-cropped thumbnail. onMeasure forces the height to equal the
 * measured width. Once a drawable is set, onMeasure rebuilds the image matrix through
 * updateMatrix. The view honours that matrix only because the constructor sets the MATRIX scale
 * type.
 */
package com.veltadex.onigiri.media.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MediaThumbnailView extends AppCompatImageView {

    private Matrix matrix;

    public MediaThumbnailView(Context context) {
        this(context, null);
    }

    public MediaThumbnailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Under any other scale type ImageView computes its own draw matrix and ignores
        // setImageMatrix, so the crop built in updateMatrix would not show.
        setScaleType(ScaleType.MATRIX);
        matrix = new Matrix();
    }

    /**
     * Scales the drawable so its shorter side fills the view width and centers the longer side.
     */
    private void updateMatrix() {
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();

        int viewWidth = getMeasuredWidth();

        // Example: a 200x400 drawable in a 100-wide view scales by 0.5 to 100x200, and offset is
        // (200-100)/2 = 50, so it shifts up 50 px. A square drawable takes the else branch with an
        // offset of 0.
        if (drawableHeight > drawableWidth) {

            float scale = 1.f * viewWidth / drawableWidth;
            int offset = ((int) (drawableHeight * scale) - viewWidth) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, -offset);

        } else {

            float scale = 1.f * viewWidth / drawableHeight;
            int offset = ((int) (drawableWidth * scale) - viewWidth) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(-offset, 0);
        }

        setImageMatrix(matrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);

        if (getDrawable() != null) {
            // postScale and postTranslate compose onto the current matrix, so the reset keeps
            // repeated measure passes from compounding the scale and shift.
            matrix.reset();
            updateMatrix();
        }
    }
}
