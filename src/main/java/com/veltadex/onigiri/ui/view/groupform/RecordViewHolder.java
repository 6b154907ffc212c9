/*
 * Runs the audio recording control of a group form. bind turns two flags, recording and recorded,
 * into the timer's visibility and the hint text. startRecording and stopRecording set the flag,
 * drive the RecordButtonView and refresh the views. When the button's animation ends, the inner
 * listener clears the flag and rebinds, then passes the event to any listener the caller set. On
 * each frame, the animation's play time is written to the timer.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.view.RecordButtonView;
import com.veltadex.onigiri.util.DateTimeUtils;

public class RecordViewHolder extends FormHolder {

    public final RecordButtonView recordButton;
    public final TextView timerText;
    public final TextView hintText;
    /**
     * The recording limit in milliseconds, 60000 by default. It is passed to the button when
     * recording starts, and the hint shows it as whole seconds.
     */
    private long duration = 60000L;
    private boolean recorded = false;
    private boolean recording = false;
    private Animator.AnimatorListener animatorListener;

    public RecordViewHolder(@NonNull View itemView) {
        super(itemView);
        recordButton = (RecordButtonView) findView(R.id.record);
        timerText = (TextView) findView(R.id.timer);
        hintText = (TextView) findView(R.id.hint);

        recordButton.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation's elapsed play time is used as the recording time shown on the
                // timer.
                timerText.setText(DateTimeUtils.formatDuration(animation.getCurrentPlayTime()));
            }
        });
        recordButton.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared and the views are refreshed before forwarding, so the
                // caller's listener already sees isRecording return false.
                recording = false;
                bind();
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat(animation);
                }
            }
        });
    }

    @Override
    public void bind() {
        if (recording) {
            timerText.setVisibility(View.VISIBLE);
            if (hintText != null) {
                // For example, a duration of 60000 ms puts "60" in the hint.
                hintText.setText(root.getContext().getString(R.string.audio_record_hint, String.valueOf(duration / 1000)));
            }
        } else {
            // keep layout
            timerText.setVisibility(View.INVISIBLE);
            if (hintText != null) {
                if (recorded) {
                    hintText.setText(R.string.audio_record_reset);
                } else {
                    hintText.setText(R.string.audio_record_start);
                }
            }
        }
    }

    /**
     * Only startRecording and bind read this value, so set it before recording starts.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Marks that a take exists, which switches the idle hint from the start text to the reset
     * text.
     */
    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
        bind();
    }

    public void startRecording() {
        // The flag is set before bind, so the timer shows and the hint names the limit.
        recording = true;
        recordButton.startRecording(duration);
        bind();
    }

    public void stopRecording() {
        recording = false;
        recordButton.cancelRecording();
        bind();
    }

    public boolean isRecording() {
        return recording;
    }

    public void show() {
        this.root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.root.setVisibility(View.GONE);
    }
}
