/*
 * Draws a circular record button in one of two looks. Idle shows a filled inner circle inside a
 * thin ring; recording shows a rounded inner square, a thick ring and a progress arc.
 * startRecording runs a linear animator from 0 to 360 over the given duration, and its listeners
 * turn the recording flag on at start and off at end or cancel while feeding the arc's sweep angle
 * to onDraw. onMeasure keeps the view square, and onSizeChanged recomputes the geometry that
 * onDraw reads, so the real shape appears only after layout. Caller listeners set beforehand are
 * attached again on every start.
 */
package com.veltadex.onigiri.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;

public class RecordButtonView extends View {

  private boolean recording = false;

  private int idleRingColor = Color.parseColor("#d8d8d8");
  private int recordingRingColor = Color.parseColor("#b9e8ff");
  private int arcColor = Color.parseColor("#2ab3f6");
  private int recordColor = Color.parseColor("#fd2d0e");
  private int recordingFillColor = Color.parseColor("#2ab3f6");
  private int centerColor = Color.TRANSPARENT;

  /**
   * Animator duration in milliseconds (60 s) until startRecording supplies its own.
   */
  private long duration = 60000;

  private float cornerRadius;
  private float idleStrokeWidth;
  private float recordingStrokeWidth;

  private Paint centerPaint;
  private Paint ringPaint;
  private Paint fillPaint;

  private Paint arcPaint;

  private float innerRadius;
  private float outerRadius;

  private RectF bounds;
  private RectF arcRect;
  private RectF innerRect;

  private float centerX;
  private float centerY;

  private float sweepAngle = 0;

  /**
   * A single animator reused for every recording; its value is the arc's sweep in degrees.
   */
  private ValueAnimator animator = ValueAnimator.ofFloat(0, 360f);
  private Animator.AnimatorListener animatorListener;
  private int viewWidth;
  private int viewHeight;
  private ValueAnimator.AnimatorUpdateListener updateListener;

  public RecordButtonView(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public RecordButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    cornerRadius = DensityUtils.dpToPx(getContext(), 6);
    idleStrokeWidth = DensityUtils.dpToPx(getContext(), 1);
    recordingStrokeWidth = DensityUtils.dpToPx(getContext(), 4);

    initPaints();
    // Runs while the stored size is still 0, so these first shapes come from padding alone;
    // onSizeChanged recomputes them with the real size.
    computeLayout();

    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(duration);

    // Only the first styleable attribute is read: the fill drawn behind the button, transparent
    // when absent.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecordButtonView, defStyleAttr, defStyleRes);
    centerColor = array.getColor(0, Color.TRANSPARENT);
    array.recycle();
  }

  private void initPaints() {
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setStyle(Paint.Style.STROKE);

    arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setColor(arcColor);

    centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    centerPaint.setStyle(Paint.Style.FILL);
  }


  private void computeLayout() {
    // Centres the largest square inside the view, with padding added to the offsets. In a 200x120
    // view without padding, w is 120 and rw is 80, so bounds span x 40..160 and y 0..120.
    int w = Math.min(viewWidth, viewHeight);

    float rw = viewWidth - w;
    float rh = viewHeight - w;

    float paddingTop = getPaddingTop() + rh / 2;
    float paddingBottom = rh / 2 + getPaddingBottom();

    float paddingLeft = getPaddingLeft() + rw / 2;
    float paddingRight = rw / 2 + getPaddingRight();

    bounds = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom);
    centerX = bounds.left + bounds.width() / 2;
    centerY = bounds.top + bounds.height() / 2;

    // The inner square's side is 27% of the bounds width, and the idle circle's radius is half of
    // 28.5%. For a 120px width, that gives a 32.4px square and a 17.1px radius.
    float innerHalfLength = bounds.width() * 0.27f / 2f;
    innerRect = new RectF(centerX - innerHalfLength, centerY - innerHalfLength, centerX + innerHalfLength, centerY + innerHalfLength);

    innerRadius = bounds.width() * 0.285f / 2f;
    // Shrinks the radius by half the thick stroke so the recording ring stays inside bounds; the
    // arc rect uses the same inset for the same reason.
    outerRadius = (bounds.width() - recordingStrokeWidth) / 2f;

    float arcHalfStrokeWidth = recordingStrokeWidth / 2;
    arcRect = new RectF(bounds.left + arcHalfStrokeWidth, bounds.top + arcHalfStrokeWidth, bounds.right - arcHalfStrokeWidth, bounds.bottom - arcHalfStrokeWidth);
  }

  public void cancelRecording() {
    animator.cancel();
  }

  public void startRecording(long duration) {
    animator.setDuration(duration);
    // Clearing before re-adding keeps listeners from piling up when recording starts again; caller
    // listeners are re-added after the internal ones.
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        sweepAngle = (float) animation.getAnimatedValue();
        // postInvalidate is used so the redraw request is valid from any thread.
        postInvalidate();
      }
    });
    if (null != updateListener) {
      animator.addUpdateListener(updateListener);
    }
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Resets the sweep so a new run does not flash the previous arc.
        sweepAngle = 0;
        recording = true;
        postInvalidate();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        recording = false;
        postInvalidate();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        recording = false;
        postInvalidate();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    if (null != animatorListener) {
      animator.addListener(animatorListener);
    }
    animator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    centerPaint.setColor(centerColor);
    // Background disc behind both states; it stays transparent unless the attribute set a color.
    canvas.drawCircle(centerX, centerY, outerRadius, centerPaint);
    if (recording) {
      ringPaint.setColor(recordingRingColor);
      arcPaint.setColor(arcColor);
      ringPaint.setStrokeWidth(recordingStrokeWidth);
      arcPaint.setStrokeWidth(recordingStrokeWidth);
      fillPaint.setColor(recordingFillColor);

      canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
      canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
      // Starts at -90 degrees, the top of the circle, and sweeps clockwise. It is drawn after the
      // ring so the arc covers it.
      canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
    } else {
      ringPaint.setColor(idleRingColor);
      ringPaint.setStrokeWidth(idleStrokeWidth);
      fillPaint.setColor(recordColor);

      canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
      canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    int w = getMeasuredWidth();
    int h = getMeasuredHeight();
    int contentWidth = w - getPaddingLeft() - getPaddingRight();
    int contentHeight = h - getPaddingTop() - getPaddingBottom();
    int heightMode = MeasureSpec.getMode(heightSpec);
    int widthMode = MeasureSpec.getMode(widthSpec);
    // If either dimension is unconstrained, the larger content side is used for both; otherwise
    // the smaller is used. For example, an exact 300x200 with no padding becomes 200x200.
    if (heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED) {
      int side = Math.max(contentHeight, contentWidth);
      contentHeight = side;
      contentWidth = side;
    } else {
      if (contentWidth > contentHeight) {
        contentWidth = contentHeight;
      } else {
        contentHeight = contentWidth;
      }
    }
    setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), contentHeight + getPaddingTop() + getPaddingBottom());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Stores the new size for computeLayout, which reads these fields rather than the measured
    // size.
    this.viewWidth = w;
    this.viewHeight = h;
    computeLayout();
    invalidate();
  }

  public void setAnimatorListener(Animator.AnimatorListener listener) {
    this.animatorListener = listener;
  }

  public void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
    this.updateListener = listener;
  }
}
