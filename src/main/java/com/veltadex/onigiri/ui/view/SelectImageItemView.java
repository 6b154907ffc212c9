/*
 * Square grid cell for picking images: a full-size, centre-cropped image with a checkbox icon
 * pinned to its top-end corner. As a Checkable, it keeps a checked flag; setting it swaps the
 * checkbox icon and dims the image to half opacity. The check view can be removed and re-added,
 * callers attach click handling to it, and the image is reached through its getter.
 */
package com.veltadex.onigiri.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fantuan.onigiri.R;

public class SelectImageItemView extends FrameLayout implements Checkable {

  private ImageView imageView;

  private ImageView checkView;

  private int checkPadding;

  private int checkSize;

  private boolean checked;

  private boolean showCheck = true;

  public SelectImageItemView(Context context) {
    super(context);
    initViews();
  }

  public SelectImageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public SelectImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @TargetApi(21)
  public SelectImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  private void initViews() {
    imageView = new ImageView(getContext());
    imageView.setId(R.id.image_select_group_image);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // A clickable child consumes its own touches, so taps on the image and on the check view go to
    // their own listeners rather than to this layout.
    imageView.setClickable(true);
    LayoutParams imageViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    imageViewParams.gravity = Gravity.TOP;
    imageView.setLayoutParams(imageViewParams);

    // The padding shrinks the icon inside the fixed checkSize square, so the touch area is larger
    // than the drawn box.
    checkPadding = getContext().getResources().getDimensionPixelSize(R.dimen.image_select_check_view_padding);
    checkSize = getContext().getResources().getDimensionPixelSize(R.dimen.image_select_check_view_size);

    checkView = new ImageView(getContext());
    checkView.setId(R.id.image_select_group_check_view);
    checkView.setImageResource(R.drawable.icon_checkbox_unchecked);
    checkView.setPadding(checkPadding, checkPadding, checkPadding, checkPadding);
    LayoutParams afirSizeLayoutParams = new LayoutParams(checkSize, checkSize);
    afirSizeLayoutParams.gravity = Gravity.TOP | Gravity.END;
    checkView.setLayoutParams(afirSizeLayoutParams);
    checkView.setClickable(true);

    this.addView(imageView);
    this.addView(checkView);
  }

  private void updateCheckView() {
    if (checked) {
      checkView.setImageResource(R.drawable.icon_checkbox_checked);
      imageView.setAlpha(0.5f);
    } else {
      checkView.setImageResource(R.drawable.icon_checkbox_unchecked);
      imageView.setAlpha(1f);
    }
  }

  public ImageView getImageView() {
    return imageView;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Height follows measured width, so a 120px-wide cell becomes 120x120, and the image is
    // measured to exactly that square.
    int size = getMeasuredWidth();

    setMeasuredDimension(size, size);

    int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    measureChild(imageView, spec, spec);
    if (showCheck) {
      // Because the check view's layout params fix it at checkSize, measureChild gives it exactly
      // that size whatever the parent specs are. It is skipped while hidden.
      measureChild(checkView, widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setCheckViewOnClickListener(OnClickListener listener) {
    checkView.setOnClickListener(listener);
  }

  @Override
  public void setChecked(boolean checked) {
    // Only a real change updates the icon and the image alpha.
    if (this.checked != checked) {
      this.checked = checked;
      updateCheckView();
    }
  }

  public void setShowChecked(boolean showCheck) {
    if (this.showCheck != showCheck) {
      this.showCheck = showCheck;
      // Adding it after the image keeps the check view drawn on top, and the flag guard prevents
      // adding it twice.
      if (showCheck) {
        this.addView(checkView);
      } else {
        this.removeView(checkView);
      }
      this.invalidate();
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

}
