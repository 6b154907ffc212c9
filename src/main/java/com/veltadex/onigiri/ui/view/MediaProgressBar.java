/*
 * Turns a seek bar into a thin media progress track with a round thumb that can spin a loading
 * icon. Setup builds a three-layer progress drawable from flat bars: a background bar, then
 * secondary and primary bars clipped from the start edge. It also installs a LoadingDrawable as
 * the thumb and widens the horizontal padding. setLoading starts or stops the thumb's rotation
 * only when loading was enabled at construction, and attach and detach resume or halt it while the
 * loading flag stays set. setProgressAnim slides progress to a target over 300 ms, and
 * cancelProgressAnim stops that slide.
 */
package com.veltadex.onigiri.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.fantuan.onigiri.R;

public class MediaProgressBar extends AppCompatSeekBar {

  /**
   * Color of the unfilled track layer; the styled attributes never override it.
   */
  private static final int defaultColor = Color.parseColor("#7FD9F1FF");
  private LoadingDrawable loadingDrawable;
  private WindowManager windowManager;
  private ObjectAnimator progressAnimator;

  private int progressColor = Color.WHITE;
  private int secondaryProgressColor = Color.TRANSPARENT;
  private int backgroundColor = defaultColor;

  /**
   * Fixed at construction, either from the boolean constructor or from the third styled attribute.
   * When false, the thumb gets no animator and setLoading does nothing.
   */
  private boolean loadingEnabled;

  /**
   * Current loading state; only setLoading changes it, and attach and detach read it to resume or
   * pause the spinner.
   */
  private boolean loading;

  public MediaProgressBar(Context context) {
    super(context);
    init(context, null);
  }

  public MediaProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MediaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * The flag is set before init so that init, given no attributes, keeps it when it builds the
   * thumb.
   */
  public MediaProgressBar(Context context, boolean loadingEnabled) {
    super(context);
    this.loadingEnabled = loadingEnabled;
    init(context, null);
  }

  private float dpToPx(float dp) {
    return getDensity() * dp;
  }

  private ObjectAnimator createProgressAnimator(int to) {
    // Starts from the current progress, so an interrupted slide continues from where it stopped.
    // Auto-cancel makes a newer progress animator on this bar cancel the running one when it
    // starts.
    ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), to);
    animator.setAutoCancel(true);
    animator.setDuration(300);
    animator.setInterpolator(new LinearInterpolator());
    return animator;
  }

  private Drawable createProgressDrawable(float height,
                                          @ColorInt int background,
                                          @ColorInt int progressColor,
                                          @ColorInt int secondaryProgressColor) {
    // ClipDrawable reveals its bar from the start edge in proportion to the level the seek bar
    // sets on it, so these two layers show the filled fractions.
    ClipDrawable progressDrawable = new ClipDrawable(new BarDrawable(height,progressColor),Gravity.START,ClipDrawable.HORIZONTAL);
    ClipDrawable secondaryProgressDrawable = new ClipDrawable(new BarDrawable(height,secondaryProgressColor),Gravity.START,ClipDrawable.HORIZONTAL);
    Drawable[] layers = new Drawable[3];
    layers[0] = new BarDrawable(height, background);
    layers[1] =secondaryProgressDrawable;
    layers[2] = progressDrawable;
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    // The ids tell the progress bar which layer to clip for primary and secondary progress; later
    // layers paint over earlier ones, so primary is drawn on top.
    layerDrawable.setId(0, android.R.id.background);
    layerDrawable.setId(1, android.R.id.secondaryProgress);
    layerDrawable.setId(2, android.R.id.progress);
    return layerDrawable;
  }

  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediaProgressBar);
      // Indexes follow the order of the MediaProgressBar styleable. A missing primary color falls
      // back to -1, which as an ARGB int is opaque white.
      progressColor = typedArray.getColor(0,-1);
      secondaryProgressColor = typedArray.getColor(1,Color.TRANSPARENT);
      loadingEnabled =typedArray.getBoolean(2,false);
      typedArray.recycle();
    }
    // Passes 6dp as the thumb's radius argument; LoadingDrawable doubles it, giving a 12dp thumb.
    int width = (int) (dpToPx(3) * 2);
    loadingDrawable = new LoadingDrawable(width, loadingEnabled);
    setThumb(loadingDrawable);
    setProgressDrawable(createProgressDrawable(dpToPx(2), backgroundColor, progressColor, secondaryProgressColor));
    // 8dp on each side leaves room for half of the 12dp thumb at either end of the track; top and
    // bottom padding are kept.
    int preferredPadding = (int) dpToPx(8);
    setPadding(preferredPadding, getPaddingTop(), preferredPadding, getPaddingBottom());
  }

  private float getDensity() {
    return getResources().getDisplayMetrics().density;
  }

  private WindowManager getWindowManager() {
    if (windowManager == null) {
      windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
    }
    return windowManager;
  }

  /**
   * 取消进度动画
   */
  public void cancelProgressAnim() {
    // Clearing the reference means a later cancel does nothing until setProgressAnim creates
    // another animator.
    if (progressAnimator != null) {
      progressAnimator.cancel();
      progressAnimator = null;
    }
  }

  public boolean isLoading() {
    return loading;
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    return true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (loading) {
      loadingDrawable.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops the endlessly repeating spinner while off-screen; loading stays true, so
    // onAttachedToWindow restarts it.
    if (loading) {
      loadingDrawable.stop();
    }
    super.onDetachedFromWindow();
  }

  public void setLoading(boolean loading) {
    // Ignored unless loading was enabled. Repeating the current state is a no-op, so this method
    // never calls start or stop twice in a row.
    if (loadingEnabled && this.loading != loading) {
      if (loading) {
        loadingDrawable.start();
      } else {
        loadingDrawable.stop();
      }
      this.loading = loading;
    }
  }

  /**
   * Replaces the stored reference on each call; when the new animator starts, auto-cancel stops
   * the previous one.
   */
  public void setProgressAnim(int target) {
    progressAnimator = createProgressAnimator(target);
    progressAnimator.start();
  }

  /**
   * Flat bar used for each track layer. Whatever the height of its bounds, it paints a strip of
   * fixed, even height centred vertically across the full width.
   */
  private class BarDrawable extends Drawable {

    private int halfHeight;
    private int height;
    @ColorInt
    private int color = Color.WHITE;
    private Paint paint = new Paint();
    private Rect rect = new Rect();

    public BarDrawable(float height, @ColorInt int color) {
      // Rounds down to an even pixel count so the strip sits symmetrically on the centre line. For
      // example, 2dp at density 2.625 is 5.25px, which gives halfHeight 2 and height 4.
      this.halfHeight = (int) (height / 2f);
      this.height = halfHeight * 2;
      this.color = color;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
      paint.setColor(color);
      paint.setAntiAlias(true);
      rect.set(getBounds());
      int cy = rect.centerY();
      rect.set(rect.left, cy - halfHeight, rect.right, cy + halfHeight);
      canvas.drawRect(rect, paint);
    }

    @Override
    public int getIntrinsicHeight() {
      return height;
    }

    @Override
    public int getIntrinsicWidth() {
      // Returns the width of whatever bounds it was given, so the bar has no width of its own.
      return getBounds().width();
    }

    @Override
    public int getOpacity() {
      return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
  }

  /**
   * Thumb: a filled white circle. When built with animation and running, a loading bitmap is drawn
   * on top of it and turned one full circle every 500 ms.
   */
  private class LoadingDrawable extends Drawable {
    private Paint paint = new Paint();
    @ColorInt
    private int color;
    private RectF bounds;
    private RectF iconRect;
    private int size;
    private boolean withAnimation;
    private boolean enabled;
    private ValueAnimator animator;
    private float angle;
    private Bitmap icon;
    private boolean running;

    public LoadingDrawable(int radius, boolean withAnimation) {
      this(Color.WHITE, radius, withAnimation, false);
    }

    public LoadingDrawable(int color, int radius, boolean withAnimation, boolean enabled) {
      this.color = color;
      // The argument is treated as a radius, so the square side is twice its value. Bounds start
      // at the origin, and the seek bar later moves them.
      this.size = radius * 2;
      this.withAnimation = withAnimation;
      this.enabled = enabled;
      if (withAnimation) {
        setupAnimation();
      }
      bounds = new RectF(0, 0, size, size);
      iconRect = new RectF(bounds);
      // The icon area is the circle inset 5px on each side; draw recomputes it from the current
      // bounds.
      iconRect.inset(5,5);
      setBounds(0, 0, size, size);
    }

    private void setAngle(float angle) {
      // Maps the animator's 0..1 fraction to degrees, so 0.25 becomes 90, and then requests a
      // redraw.
      this.angle = angle * 360;
      invalidateSelf();
    }

    private void setupAnimation() {
      animator = ValueAnimator.ofFloat(0, 1);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.setDuration(500);
      animator.setInterpolator(new LinearInterpolator());
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          setAngle((float) animation.getAnimatedValue());
        }
      });
      // The bitmap is decoded only when animation is on, which is the only case in which draw uses
      // it.
      icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_audio_loading);
    }

    public void start() {
      // Without an animator, running stays false, so only the plain circle is drawn.
      if (animator != null) {
        running = true;
        animator.start();
      }
      invalidateSelf();
    }

    public void stop() {
      if (animator != null) {
        animator.cancel();
        running = false;
      }
      invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
      paint.setColor(color);
      paint.setAntiAlias(true);
      bounds.set(getBounds());
      canvas.drawOval(bounds, paint);

      if (withAnimation && running) {
        // Rotates about the centre of the bounds, then undoes the rotation with restoreToCount so
        // later drawing on the same canvas is not rotated.
        int saveCount = canvas.save();
        int px = getBounds().centerX();
        int py = getBounds().centerY();
        canvas.rotate(angle, px, py);
        iconRect.set(bounds);
        iconRect.inset(5,5);
        canvas.drawBitmap(icon,null,iconRect,paint);
        canvas.restoreToCount(saveCount);
      }
    }

    @Override
    public int getIntrinsicHeight() {
      return size;
    }

    @Override
    public int getIntrinsicWidth() {
      return size;
    }

    @Override
    public int getOpacity() {
      return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
  }
}
