/*
 * A playback overlay stacked in a FrameLayout: a top bar with an exit button and a bottom bar with
 * play/pause, position and duration labels, and a seek bar. As a VideoView.PlaybackController it
 * receives prepared, progress, buffering, pause and completion events and updates those views.
 * Button and seek actions go back to the VideoView given through setVideoView. The tracking flag
 * keeps playback progress from moving the seek bar while the user drags; the seek happens only on
 * release. Times are shown as minutes' seconds'', in milliseconds throughout.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fantuan.onigiri.R;

import java.util.Locale;

public class VideoControllerView extends FrameLayout implements VideoView.PlaybackController {
    private MediaProgressBar progressBar;
    private TextView positionText;
    private TextView durationText;
    private ImageView actionButton;
    private VideoView videoView;
    /**
     * Total length in milliseconds, also used as the seek bar's maximum.
     */
    private int duration;
    /**
     * Drawable currently on the action button; starts at 0, so the first setActionView call always
     * sets an image.
     */
    @DrawableRes private int actionResId;
    private boolean tracking;

    private View exitButton;
    private View bottomControls;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density turns the 60dp bottom bar height into pixels.
        float density = context.getResources().getDisplayMetrics().density;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching so the layout params set here, with gravity top or bottom,
        // take effect when the view is added.
        View topControls = layoutInflater.inflate(R.layout.layout_video_controller_top, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        topControls.setLayoutParams(layoutParams);
        exitButton = topControls.findViewById(R.id.exit_btn);
        addView(topControls);
        bottomControls = layoutInflater.inflate(R.layout.layout_video_controller_bottom, this, false);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density));
        bottomParams.gravity = Gravity.BOTTOM;
        bottomControls.setLayoutParams(bottomParams);
        positionText = (TextView) bottomControls.findViewById(R.id.position);
        durationText = (TextView) bottomControls.findViewById(R.id.duration);
        actionButton = (ImageView) bottomControls.findViewById(R.id.action_btn);
        // Toggles playback and swaps the icon at once, without waiting for a controller callback.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        setActionView(R.drawable.video_control_play);
                    } else {
                        videoView.start();
                        setActionView(R.drawable.video_control_pause);
                    }
                }
            }
        });
        addView(bottomControls);
        progressBar = (MediaProgressBar) bottomControls.findViewById(R.id.progress_bar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress alike, so the label follows the thumb
                // while dragging. Example: 75500 ms gives minute 1, second 15, shown as 1'15'';
                // 9000 ms gives 09''.
                int minute = progress / 1000 / 60;
                int second = progress / 1000 % 60;
                if (minute == 0) {
                    positionText.setText(String.format(Locale.getDefault(), "%02d''", second));
                } else {
                    positionText.setText(String.format(Locale.getDefault(), "%d'%02d''", minute, second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The video seeks once, when the drag ends, to the thumb's final position.
                tracking = false;
                if (videoView != null) {
                    videoView.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Skips the call when the resource is unchanged, since onProgress calls this on every tick.
     */
    private void setActionView(@DrawableRes int resId) {
        if (resId != actionResId) {
            actionResId = resId;
            actionButton.setImageResource(actionResId);
        }
    }

    /**
     * Buffering start and end, and playback errors, change nothing in this controller.
     */
    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingUpdate(int percents) {
        // Scales percent to the seek bar's range; the long avoids int overflow, since max * 100
        // exceeds int range once the duration passes about 21.4 million ms. Example: 50% of 200000
        // gives 100000.
        progressBar.setSecondaryProgress((int) ((long) percents * progressBar.getMax() / 100));
    }

    @Override
    public void onPlaybackError(int what, int extra) {

    }

    @Override
    public void onPrepared(int width, int height, int duration) {
        this.duration = duration;
        progressBar.setMax(this.duration);
        if (durationText.getVisibility() == GONE) {
            durationText.setVisibility(VISIBLE);
        }
        // The duration is rounded to the nearest second while positions are truncated, e.g. 59600
        // ms shows as 1'00''.
        int minute = Math.round(this.duration / 1000f) / 60;
        int second = Math.round(this.duration / 1000f) % 60;
        if (minute == 0)
            durationText.setText(String.format(Locale.getDefault(), "%02d''", second));
        else
            durationText.setText(String.format(Locale.getDefault(), "%d'%02d''", minute, second));
    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onProgress(int progress, int playableDuration, int status) {
        // Any progress tick means the video is playing, so the pause icon is set before the
        // tracking check and changes even during a drag.
        setActionView(R.drawable.video_control_pause);
        // While the user drags, the thumb and label belong to the seek bar listener.
        if (tracking) {
            return;
        }
        progressBar.setProgress(progress);
        if (positionText.getVisibility() == GONE) {
            positionText.setVisibility(VISIBLE);
        }
        int minute = progress / 1000 / 60;
        int second = progress / 1000 % 60;
        if (minute == 0)
            positionText.setText(String.format(Locale.getDefault(), "%02d''", second));
        else
            positionText.setText(String.format(Locale.getDefault(), "%d'%02d''", minute, second));
    }

    @Override
    public void onPause() {
        setActionView(R.drawable.video_control_play);
    }

    @Override
    public void onCompletion() {
        setActionView(R.drawable.video_control_play);
        // Completion resets the bar and blanks the position label.
        progressBar.setProgress(0);
        positionText.setText("");
    }

    @Override
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setOnExitClick(OnClickListener onClickListener) {
        exitButton.setOnClickListener(onClickListener);
    }
}
