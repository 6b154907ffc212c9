/*
 * Shows an alert with a title and the recording instructions; its single button only dismisses it.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * How recording in the chat room works.
 */
public class HelpDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the hosting activity, so the fragment must be attached when the dialog is
        // created.
        return new AlertDialog.Builder(getActivity())
                .setTitle("录音说明")
                .setMessage("点击录音按钮开始录音，再次点击结束；每段录音最长三分钟，录满后自动结束。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
