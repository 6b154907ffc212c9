package com.veltadex.onigiri.ui.view.presenter;

import android.view.View;

import com.veltadex.onigiri.ui.view.groupform.RecordViewHolder;

/**
 * The record panel of a presenter: RecordViewHolder (record button, timer, hint) under the names
 * the presenters use. The record state shows the panel, the complete state hides it.
 */
public class RecordViewHelper extends RecordViewHolder {

    private long maxDuration = 60000L;
    /**
     * Off: the recording runs until stop(); the max duration is not applied.
     */
    private boolean limitEnabled = true;

    public RecordViewHelper(View root) {
        super(root);
    }

    public void setMaxDuration(long duration) {
        maxDuration = duration;
    }

    public void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

    public void showRecordState() {
        show();
    }

    public void showCompleteState() {
        hide();
    }

    public void start() {
        setDuration(limitEnabled ? maxDuration : Integer.MAX_VALUE);
        startRecording();
    }

    public void stop() {
        stopRecording();
    }

    public void updateState(boolean recorded) {
        setRecorded(recorded);
    }

    public void refresh() {
        bind();
    }
}
