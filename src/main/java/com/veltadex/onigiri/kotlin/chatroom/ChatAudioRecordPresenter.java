/*
 * Drives the chat room's audio recording panel: setupListeners wires the record, back, discard,
 * play and send controls, and the presenter moves the view between a record state and a complete
 * state. A take begins through startRecording, can be stopped by a second tap on the record button
 * more than two seconds after it began, and is finished when the RecordViewHelper animator is
 * cancelled or ends, which marks the record complete and stops the AudioRecorder. bindRecord shows
 * a finished recording with its Uri and duration, and resetRecording throws it away. Playback goes
 * through the shared AudioPlayHelper, whose callbacks set the play button label through
 * renderPlayButton.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.animation.Animator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.AudioRecorder;
import com.veltadex.onigiri.media.player.SimplePlayCallback;
import com.veltadex.onigiri.ui.helper.AudioPlayHelper;
import com.veltadex.onigiri.ui.view.presenter.BasePresenter;
import com.veltadex.onigiri.ui.view.presenter.RecordViewHelper;
import com.veltadex.onigiri.util.DateTimeUtils;

/**
 * A MVP presenter for element of chat room that records user's audio recordings.
 */
public final class ChatAudioRecordPresenter extends BasePresenter implements LifecycleObserver {

    /**
     * Callbacks the host overrides as needed; every method is empty by default, and each is
     * reached only when a listener has been set.
     */
    public static class RecordActionListener {
        public void onDiscarded() {
        }

        public void onSendClicked() {
        }

        public void onRecordClicked() {
        }

        public void onBackClicked() {
        }
    }

    /**
     * Field initializers run after super(v) returns, so every view lookup here happens after the
     * base constructor has run.
     */
    private final ViewGroup completeContainer = (ViewGroup) ezFindView(R.id.record_complete_container);
    private final TextView durationText = (TextView) ezFindView(R.id.duration);
    private final View sendButton = ezFindView(R.id.audio_send);
    private final TextView playButton = (TextView) ezFindView(R.id.audio_play);
    private final View discardButton = ezFindView(R.id.audio_discard);
    private final View backButton = ezFindView(R.id.audio_back);
    private final RecordViewHelper recorder = new RecordViewHelper(ezFindView(R.id.record_container));
    private RecordActionListener listener;
    private Uri audioUri;
    /**
     * Whether the play button currently shows the pause label; renderPlayButton reads it so the
     * text changes only on a transition.
     */
    private boolean playing;
    // Set once a recording has stopped.
    private boolean recordComplete;
    /**
     * Wall-clock time at which startRecording began the current take, used by the record button's
     * two-second minimum.
     */
    private long recordStartTime;

    public ChatAudioRecordPresenter(View v) {
        super(v);
    }

    public final RecordActionListener getListener() {
        return this.listener;
    }

    public final void setListener(RecordActionListener recordActionListener) {
        this.listener = recordActionListener;
    }

    @Override
    public void setupListeners() {
        // Consume clicks on the root view.
        this.rootView.setOnClickListener(NoOpClickListener.INSTANCE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecordActionListener listener = ChatAudioRecordPresenter.this.getListener();
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        // 180000 ms caps one recording at three minutes.
        this.recorder.setMaxDuration(180000L);
        this.recorder.setLimitEnabled(true);
        this.recorder.showRecordState();
        this.completeContainer.setVisibility(View.GONE);
        this.recorder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ChatAudioRecordPresenter.this.recorder.isRecording()) {
                    // A tap while recording stops it only after more than 2000 ms: started at t, a
                    // tap at t+1500 shows a message and keeps recording, while a tap at t+2500
                    // stops it.
                    if (System.currentTimeMillis() - ChatAudioRecordPresenter.this.recordStartTime <= 2000L) {
                        ChatAudioRecordPresenter.this.showMessage("录音时间过短");
                    } else {
                        ChatAudioRecordPresenter.this.recorder.stop();
                    }
                    return;
                }
                // When not recording, the presenter does not start by itself; it hands the tap to
                // the listener.
                RecordActionListener listener = ChatAudioRecordPresenter.this.getListener();
                if (listener != null) {
                    listener.onRecordClicked();
                }
            }
        });
        // The animator reports how a take ended: cancel and end both go to stopRecording, which
        // marks the record complete and stops the AudioRecorder.
        this.recorder.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Logger.logDebug(this, "record end due to manually stop, step to normal logic");
                ChatAudioRecordPresenter.this.stopRecording(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.logDebug(this, "record end due to reached time limit, send it immediately and record new audio");
                ChatAudioRecordPresenter.this.stopRecording(false);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        this.discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatAudioRecordPresenter.this.resetRecording();
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Play does nothing until a recording is bound; RecordPlayerCallback keeps the
                // button label in step with the player.
                if (ChatAudioRecordPresenter.this.audioUri != null) {
                    Uri uri = ChatAudioRecordPresenter.this.audioUri;
                    AudioPlayHelper.getInstance().play(ChatAudioRecordPresenter.this.context, uri != null ? uri.getPath() : null, new RecordPlayerCallback());
                }
            }
        });
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Playback is stopped before the listener sends, so the preview does not keep
                // playing afterwards.
                AudioPlayHelper.getInstance().stop();
                RecordActionListener listener = ChatAudioRecordPresenter.this.getListener();
                if (listener != null) {
                    listener.onSendClicked();
                }
            }
        });
        // If a recording was bound before setup, the view opens in its complete state instead of
        // the record state set above.
        if (this.audioUri != null) {
            this.recorder.showCompleteState();
            this.completeContainer.setVisibility(View.VISIBLE);
        }
        this.recorder.refresh();
        // Leftover playback is stopped and the play label and flag are reset together, so
        // renderPlayButton starts from a known state.
        AudioPlayHelper.getInstance().stop();
        this.playButton.setText(R.string.chat_room_audio_play);
        this.playing = false;
    }

    public final void showRootView() {
        this.rootView.setVisibility(View.VISIBLE);
    }

    public final void hideRootView() {
        this.rootView.setVisibility(View.GONE);
    }

    public final boolean isRecordComplete() {
        return this.recordComplete;
    }

    public final void startRecording() {
        // A call while already recording is ignored, keeping the original start time.
        if (!this.recorder.isRecording()) {
            this.recorder.updateState(false);
            this.recorder.start();
            // Clearing recordComplete here keeps isRecordComplete false for the whole take until
            // stopRecording sets it.
            this.recordComplete = false;
            this.recordStartTime = System.currentTimeMillis();
        }
    }

    public final void resetRecording() {
        // Playback and the in-progress or finished recording are dropped before the view returns
        // to record state; the listener hears onDiscarded last, after all state is cleared.
        AudioPlayHelper.getInstance().stop();
        AudioRecorder.getInstance().discardRecording();
        this.recorder.stop();
        this.recorder.updateState(false);
        this.recorder.showRecordState();
        this.completeContainer.setVisibility(View.GONE);
        this.audioUri = null;
        this.recordComplete = false;
        renderPlayButton(false);
        RecordActionListener recordActionListener = this.listener;
        if (recordActionListener != null) {
            recordActionListener.onDiscarded();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private final void onOwnerStop() {
        // When the owner stops, a take that was never bound to a Uri is discarded, while a bound
        // recording survives.
        if (this.audioUri == null) {
            this.resetRecording();
        }
    }

    /**
     * A null uri returns the view to record state and leaves the duration text untouched.
     * durationMs goes unchanged to DateTimeUtils.formatDuration.
     */
    public final void bindRecord(Uri uri, int durationMs) {
        this.audioUri = uri;
        if (uri == null) {
            this.recorder.showRecordState();
            this.completeContainer.setVisibility(View.GONE);
            return;
        }
        // A non-null uri switches to the complete state and shows the label followed by the
        // formatted duration.
        this.recorder.showCompleteState();
        this.completeContainer.setVisibility(View.VISIBLE);
        this.durationText.setText(buildDurationText(durationMs), TextView.BufferType.SPANNABLE);
    }

    private final void renderPlayButton(boolean playing) {
        // The label changes only on a transition: with playing false, true sets the pause text
        // once, repeated true calls from onProgress do nothing, and false always restores the play
        // text.
        if (!this.playing && playing) {
            this.playButton.setText(R.string.chat_room_audio_pause);
            this.playing = true;
        } else if (!playing) {
            this.playButton.setText(R.string.chat_room_audio_play);
            this.playing = false;
        }
    }

    /**
     * Only the duration is coloured: for a 3-character label, the span runs from index 3 to the
     * end.
     */
    private final Spannable buildDurationText(int durationMs) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.context.getString(R.string.chat_room_audio_duration));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorPrimary));
        // The span starts at the label's length, taken before the duration is appended.
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(DateTimeUtils.formatDuration(durationMs));
        spannableStringBuilder.setSpan(foregroundColorSpan, length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private final void stopRecording(boolean manual) {
        // recordComplete is set whichever way the take ended, cancelled or timed out.
        this.recordComplete = true;
        AudioRecorder.getInstance().stopRecording();
    }

    /**
     * Maps player events to the play button: progress shows the pause label, while error,
     * completion and stop restore the play label; onPrepared changes nothing.
     */
    private final class RecordPlayerCallback extends SimplePlayCallback {
        @Override
        public void onError(int what, int extra) {
            ChatAudioRecordPresenter.this.renderPlayButton(false);
        }

        @Override
        public void onProgress(int position, int duration, int percent) {
            ChatAudioRecordPresenter.this.renderPlayButton(true);
        }

        @Override
        public void onCompletion() {
            ChatAudioRecordPresenter.this.renderPlayButton(false);
        }

        @Override
        public void onStopped() {
            ChatAudioRecordPresenter.this.renderPlayButton(false);
        }

        @Override
        public void onPrepared() {
        }
    }
}
