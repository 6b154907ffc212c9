package com.veltadex.onigiri.ui.dialog;

import android.support.v4.content.ContextCompat;

import com.fantuan.onigiri.R;

public class DeleteConfirmDialog extends BaseAlertDialog {

    private String message;

    @Override
    protected void setupViews() {
        setPositiveTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        setPositiveText(R.string.dialog_delete);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.text_error));
        // If setMessage was not called before the views are built, the default 确定删除 is
        // shown.
        if (message == null) {
            message = "确定删除";
        }

        setContent(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
