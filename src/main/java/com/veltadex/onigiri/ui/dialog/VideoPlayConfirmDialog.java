/*
 * Confirmation with a single message line, whose text and optional positive label are passed from
 * newInstance through the fragment arguments. Listeners given to setPositiveListener and
 * setNegativeListener are held until setupViews copies them into the base class. A null one leaves
 * the base listener unchanged, for example one installed by showForResult.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;

/**
 * 播放视频确认框
 */

public class VideoPlayConfirmDialog extends BaseConfirmDialog {

    private TextView messageView; // 确认文本
    private OnClickListener pendingPositiveListener;
    private OnClickListener pendingNegativeListener;


    public static VideoPlayConfirmDialog newInstance(String message) {
        return newInstance(message, null);
    }

    /**
     * The label is stored with putSerializable and read back with getString, which works because
     * the stored value is a String; with no label, the layout's own positive text stays.
     */
    public static VideoPlayConfirmDialog newInstance(String message, String positiveBtn) {
        Bundle args = new Bundle();
        args.putString("message", message);
        if (positiveBtn != null) {
            args.putSerializable("positiveBtn", positiveBtn);
        }
        VideoPlayConfirmDialog fragment = new VideoPlayConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The cast requires the root of this layout to be a TextView.
        messageView = (TextView) inflater.inflate(R.layout.dialog_video_play_confirm, viewGroup);
        return messageView;
    }

    @Override
    protected void setupViews() {
        // A missing argument bundle or message key falls back to a fixed default text.
        String message = getArguments() != null ? getArguments().getString("message", "确定？") : "确定？";
        String positiveBtn = getArguments() != null ? getArguments().getString("positiveBtn", null) : null;
        messageView.setText(message);
        if (positiveBtn != null) {
            positiveButton.setText(positiveBtn);
        }

        if (pendingPositiveListener != null) {
            setPositiveClickListener(pendingPositiveListener);
        }
        if (pendingNegativeListener != null) {
            setNegativeClickListener(pendingNegativeListener);
        }
    }

    public void setPositiveListener(OnClickListener positiveListener){
        this.pendingPositiveListener = positiveListener;
    }

    public void setNegativeListener(OnClickListener negativeListener){
        this.pendingNegativeListener = negativeListener;
    }
}
