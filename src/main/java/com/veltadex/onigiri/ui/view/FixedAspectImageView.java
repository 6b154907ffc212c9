/*
 * Image view that can lock its proportions. When a positive width-to-height ratio is set, from the
 * first attribute of its styleable or from setAspectRatio, the side given exactly fixes the other.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fantuan.onigiri.R;

public class FixedAspectImageView extends MeasuredImageView {

  private float aspectRatio = 0.0f;

  public FixedAspectImageView(Context context) {
    this(context, null);
  }

  public FixedAspectImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectImageView);
      aspectRatio = a.getFloat(0, 0.0f);
      a.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The ratio is width / height; 0 or less turns the lock off.
    if (aspectRatio > 0.0f) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
      if (widthMode == View.MeasureSpec.EXACTLY) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // An exact width wins: width 300 with ratio 1.5 gives an exact height of 200. The cast
        // drops fractions, so 301 also gives 200.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), View.MeasureSpec.EXACTLY));
      } else if (heightMode == View.MeasureSpec.EXACTLY) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only the height is exact: height 200 with ratio 1.5 gives width 300.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (height * aspectRatio), View.MeasureSpec.EXACTLY), heightMeasureSpec);
      } else {
        // Neither side is exact, so the ratio is not applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * set aspect ratio dynamically.
   *
   * @param aspectRatio the aspect ratio.
   */
  public void setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
    // The new ratio is applied on the measure pass this requests.
    requestLayout();
    invalidate();
  }
}
