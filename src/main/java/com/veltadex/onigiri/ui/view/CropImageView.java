/*
 * Image view, extending MatrixImageView, that paints an optional CropOverlay over its image and
 * passes every touch event to it, claiming all touches.
 */
package com.veltadex.onigiri.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CropImageView extends MatrixImageView {
  private CropOverlay cropBorder;

  public CropImageView(Context context) {
    super(context);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(21)
  public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public CropOverlay getCropBorder() {
    return cropBorder;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The image is drawn first, so the overlay lands on top of it.
    super.onDraw(canvas);
    if (cropBorder != null) {
      cropBorder.draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = true;
    int action = event.getAction();
    // Every touch is forwarded to the overlay when one has been set with setCropBorder.
    // All events report handled, so the whole gesture keeps arriving here.
    if (getCropBorder() != null) {
      getCropBorder().onTouchEvent(event);
    }
    switch (action) {
    }

    return handled;
  }

  /**
   * No redraw is requested here, so the overlay appears on the next invalidation; passing null
   * stops both drawing and touch forwarding.
   */
  public void setCropBorder(CropOverlay cropBorder) {
    this.cropBorder = cropBorder;
  }
}
