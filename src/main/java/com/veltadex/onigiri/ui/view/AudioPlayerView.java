/*
 * Horizontal audio control bar with three parts, all built in code by every constructor: a
 * play/pause icon button, a seek bar and a remaining-time label, on a rounded background. A player
 * drives it through the MediaPlayerControl callbacks. onPrepared sets the bar's range to the total
 * duration in milliseconds, onProgressUpdate animates progress and shows the pause icon, and the
 * buffering callbacks toggle the bar's loading state. The label shows the bar's max minus its
 * progress, and when a drag ends the position goes to the ProgressCallback given to
 * setMediaPlayEntity. The fields playing, tracking and duration are the state these callbacks
 * share.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.media.MediaPlayerControl;
import com.veltadex.onigiri.media.ProgressCallback;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.Locale;

public class AudioPlayerView extends LinearLayout implements MediaPlayerControl {

  private FrameLayout controlButton;
  private MediaProgressBar progressBar;

  private TextView timeView;
  private ImageView playIcon;
  /**
   * Mirrors the icon on screen; setPlayState swaps the icon only when the requested state differs
   * from this value.
   */
  private boolean playing;

  private float dpToPx(float dp) {
    return getDensity() * dp;
  }

  private float getDensity() {
    return getResources().getDisplayMetrics().density;
  }

  /**
   * True while the user drags the seek bar, so onProgressUpdate skips its animation and does not
   * pull the thumb away from the finger.
   */
  private boolean tracking;
  /**
   * Total length in ms from onPrepared; it stays 0 before that, which makes formatTime use the
   * seconds-only form.
   */
  private int duration;
  /**
   * Length in ms shown while idle, set in seconds through setDisplayDuration.
   */
  private int displayDuration;
  private ProgressCallback callback;

  /**
   * Converts ms to whole seconds and shows minutes only when both the duration and the value
   * exceed 60 s. With duration 90000, 75000 gives 01'15'' and 30000 gives 30''. With duration 0,
   * 120000 gives 120''. Anything under 1000 ms gives 00'.
   */
  private String formatTime(int time) {
    int durSecond = duration / 1000;
    int timeSecond = time / 1000;
    if (durSecond > 60) {
      if (timeSecond > 60) {
        int secondRemainder = timeSecond % 60;
        int minuteShare = timeSecond / 60;
        return String.format(Locale.getDefault(), "%02d'%02d''", minuteShare, secondRemainder);
      }
      if (timeSecond > 0) {
        return String.format(Locale.getDefault(), "%02d''", timeSecond);
      }
    } else {
      if (timeSecond > 0) {
        return String.format(Locale.getDefault(), "%02d''", timeSecond);
      }
    }
    return "00'";
  }

  private int toSecondaryProgress(int positionInMillis) {
    return 0;
  }

  public AudioPlayerView(Context context) {
    super(context);
    init();
  }

  public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(HORIZONTAL);

    initBackground();
    initViews();
  }

  private void initBackground() {
    float corner = dpToPx(3);
    RoundRectShape roundRectShape =
        new RoundRectShape(new float[]{corner, corner, corner, corner,
            corner, corner, corner, corner}, null, null);
    ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
    drawable.getPaint().setColor(getResources().getColor(R.color.colorPrimary));
    drawable.getPaint().setStyle(Paint.Style.FILL);
    setBackground(drawable);
  }

  private void initViews() {
    // The left side matches the 11 dp right padding: a 6 dp margin plus the 5 dp button padding
    // puts the icon area 11 dp from the edge.
    int rightPadding = (int) dpToPx(11);
    setPadding(0, 0, rightPadding, 0);

    int btnPadding = (int) dpToPx(5);

    controlButton = new FrameLayout(getContext());
    controlButton.setClickable(true);
    controlButton.setId(R.id.media_control_btn);
    controlButton.setPadding(btnPadding, 0, btnPadding, 0);
    LinearLayout.LayoutParams bgParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT);
    bgParam.leftMargin = rightPadding - btnPadding;
    controlButton.setLayoutParams(bgParam);
    playIcon = new ImageView(getContext());
    playIcon.setImageResource(R.drawable.video_control_play);
    FrameLayout.LayoutParams imageParam =
        new FrameLayout.LayoutParams((int) dpToPx(22), (int) dpToPx(22));
    imageParam.gravity = Gravity.CENTER;
    playIcon.setLayoutParams(imageParam);
    controlButton.addView(playIcon);
    addView(controlButton);

    progressBar = new MediaProgressBar(getContext(), true);
    int offset = (int) dpToPx(9);
    progressBar.setPadding(progressBar.getPaddingLeft(), offset, progressBar.getPaddingRight(), offset);
    LinearLayout.LayoutParams progParam =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
    progParam.weight = 1;
    progParam.gravity = Gravity.CENTER_VERTICAL;
    progressBar.setLayoutParams(progParam);
    // Max stays 0 until onPrepared supplies the duration, so the bar cannot move before then.
    progressBar.setMax(0);
    progressBar.setProgress(0);
    addView(progressBar);

    timeView = new TextView(getContext());
    timeView.setTextColor(Color.WHITE);
    timeView.setTextSize(14);
    timeView.setText(formatTime(displayDuration));
    LinearLayout.LayoutParams timeParam =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    timeParam.gravity = Gravity.CENTER_VERTICAL;
    timeView.setLayoutParams(timeParam);
    addView(timeView);

    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows remaining time: with max 90000 and progress 30000 the label reads
        // formatTime(60000), which is 60''.
        timeView.setText(formatTime(progressBar.getMax() - progress));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Stops a running progress animation so it does not fight the finger.
        progressBar.cancelProgressAnim();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (callback != null) {
          // The progress is in the same ms units as the duration passed to setMax in onPrepared.
          callback.onProgress(seekBar.getProgress());
        }
      }
    });

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

  /**
   * Returns the bar and label to idle and shows displayDuration again. It sets playing directly
   * and leaves the icon alone, which is why callers run setPlayState(false) first. In the other
   * order setPlayState would see no change and the pause icon would stay.
   */
  private void resetState() {
    progressBar.cancelProgressAnim();
    progressBar.setLoading(false);
    progressBar.setProgress(0);
    progressBar.setSecondaryProgress(0);
    timeView.setText(formatTime(displayDuration));
    playing = false;
  }

  private void showPlayError() {
    ToastUtils.showToast("播放出错");
  }

  private void setPlayState(boolean playing) {
    if (this.playing != playing) {
      // Leaving the playing state also clears the loading indicator.
      if (!playing) {
        playIcon.setImageResource(R.drawable.video_control_play);
        progressBar.setLoading(false);
      } else {
        playIcon.setImageResource(R.drawable.video_control_pause);
      }
      this.playing = playing;
    }
  }

  @Override
  public void onAttach() {
    // The bar can seek only between onAttach and onDetach, which disables it again and shows the
    // play icon.
    progressBar.setEnabled(true);
  }

  @Override
  public void onBufferingUpdate(int positionInMillis) {
    progressBar.setSecondaryProgress(toSecondaryProgress(positionInMillis));
  }

  @Override
  public void onError(int width, int height) {
    setPlayState(false);
    resetState();
    showPlayError();
  }

  @Override
  public void onPrepared(int progressInMillis, int secondaryProgress, int totalDuration) {
    this.duration = totalDuration;
    progressBar.setMax(totalDuration);
  }

  @Override
  public void onBufferingStart() {
    progressBar.setLoading(true);
  }

  @Override
  public void onProgressUpdate(int position, int secondary, int totalDuration) {
    // Every progress tick counts as playing, and it also ends a loading state left over from
    // buffering.
    setPlayState(true);
    if(progressBar.isLoading()){
      progressBar.setLoading(false);
    }
    if (!tracking) {
      progressBar.setProgressAnim(position);
    }
  }

  @Override
  public void onBufferingEnd() {
    progressBar.setLoading(false);
  }

  @Override
  public void onPause() {
    setPlayState(false);
  }

  @Override
  public void onStop() {
    setPlayState(false);
    resetState();
  }

  @Override
  public void onCompletion() {
    setPlayState(false);
    resetState();
  }

  @Override
  public void onDetach() {
    setPlayState(false);
    progressBar.setEnabled(false);
  }

  public View getControlButton() {
    return controlButton;
  }

  public void resetPlayer() {
    resetState();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Forces the width to exactly 60% of the screen, whatever the parent offers (648 px on a 1080
    // px screen); the height is measured normally.
    final int screenWidth = (int) (getContext().getResources().getDisplayMetrics()
        .widthPixels * 0.6F);
    super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
        heightMeasureSpec);
  }

  public void setDisplayDuration(int duration) {
    // Takes seconds and stores ms, the unit formatTime expects.
    this.displayDuration = duration * 1000;
    if (timeView != null) {
      timeView.setText(formatTime(displayDuration));
    }
  }

  @Override
  public void setMediaPlayEntity(ProgressCallback callback) {
    this.callback = callback;
  }

  public void setProgress(int position) {
    if(progressBar!=null){
      progressBar.setProgress(position);
      // Max is read after the progress is set. Before onPrepared the max is 0, so max - position
      // is negative, and formatTime returns 00'.
      timeView.setText(formatTime(progressBar.getMax() - position));
    }
  }
}
