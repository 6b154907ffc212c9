/*
 * Square view that fills a right triangle in its top-right corner, with a rounded outer corner,
 * and writes a label along the triangle's diagonal. onMeasure makes the view square, rebuilds the
 * triangle path and, on the first pass only, derives the text size from the side length. onDraw
 * fills the path and then draws the rotated text. The label starts as a built-in string and can be
 * replaced by the first attribute of the CornerTagView styleable or by setTagText.
 */
package com.veltadex.onigiri.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.DimenRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fantuan.onigiri.R;

public class CornerTagView extends View {

  /**
   * Shape 2 is the only value for which onMeasure builds a path.
   */
  private int shape = 2;

  private float rotation = 45.0f;
  private CharSequence tagText = "最划算";

  private final Paint textPaint = new Paint();
  private final Paint backgroundPaint = new Paint();

  private int size;
  private Path path;
  private float textSize;
  private float cornerRadius;

  public CornerTagView(Context context) {
    super(context);
    initAttributes(null);
  }

  public CornerTagView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CornerTagView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(attrs);
  }

  @TargetApi(21)
  public CornerTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(attrs);
  }


  private float dpToPx(float dp) {
    Resources resources = getContext().getResources();
    return dp * resources.getDisplayMetrics().density;
  }

  private void drawBackground(Canvas canvas) {
    canvas.drawPath(path, backgroundPaint);
  }

  private void drawTagText(Canvas canvas) {
    // canvas.rotate turns the axes 45 degrees clockwise about the top-left corner, so x runs along
    // the diagonal edge. The negative y puts the baseline 2 dp off that edge, inside the filled
    // triangle, and the text starts a third of the side along it.
    int defaultX = size / 3;
    int defaultY = (int) dpToPx(-2);

    canvas.rotate(rotation);
    canvas.drawText(tagText, 0, tagText.length(), defaultX, defaultY, textPaint);
  }


  public void initAttributes(AttributeSet attrs) {
    cornerRadius = dpToPx(4);
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.parseColor("#FFFFFF"));

    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(Color.parseColor("#FD2D0E"));

    path = new Path();

    if (attrs != null) {
      final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CornerTagView);
      final String text = array.getString(0);

      if (!TextUtils.isEmpty(text)) {
        tagText = text;
      }
      array.recycle();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawBackground(canvas);
    drawTagText(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The side is the smaller measured dimension; setMeasuredDimension below makes the view that
    // square.
    size = Math.min(getMeasuredWidth(), getMeasuredHeight());
    if (shape == 2) {
      path.reset();
      path.moveTo(0, 0);
      // The path runs from the top-left along the top edge, curves round the top-right corner by
      // cornerRadius, goes down the right edge, and close() returns along the diagonal.
      if (cornerRadius <= 0) {
        path.lineTo(size, 0);
        path.lineTo(size, size);
      } else {
        path.lineTo(size - cornerRadius, 0);
        path.quadTo(size, 0, size, cornerRadius);
        path.lineTo(size, size);
      }
      path.close();
    }

    // Computed only on the first measure, so later size changes keep the first text size. For side
    // 100: 100 × sin(45) / 2 × 0.6 ≈ 25.5 px.
    if (textSize == 0) {
      textSize = (float) (size * Math.sin(45.0) / 2) * 0.6f;
      textPaint.setTextSize(textSize);
      textPaint.measureText(tagText, 0, tagText.length());
    }
    setMeasuredDimension(size, size);
  }

  public void setCornerRadius(float cornerRadius) {
    // Takes dp. requestLayout is needed because the path is rebuilt only in onMeasure.
    this.cornerRadius = dpToPx(cornerRadius);
    requestLayout();
    invalidate();
  }

  /**
   * Java picks this overload for any int argument, so a dp value must be passed as a float. The
   * pixel dimension is divided by density to get dp back for the float overload.
   */
  public void setCornerRadius(@DimenRes int radius) {
    this.setCornerRadius(getResources().getDimension(radius) / getResources().getDisplayMetrics().density);
  }

  public void setTagText(CharSequence text) {
    this.tagText = text;
    invalidate();
  }
}
