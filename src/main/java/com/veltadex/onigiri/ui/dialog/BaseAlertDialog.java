/*
 * Provides a confirm dialog whose body is a single TextView inflated from a shared info layout,
 * and gives subclasses two ways to fill it through setContent once createContentView has run.
 */
package com.veltadex.onigiri.ui.dialog;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public abstract class BaseAlertDialog extends BaseConfirmDialog {
    /**
     * Holds the body view from createContentView and is the view that both setContent overloads
     * write to.
     */
    protected TextView contentText;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup view) {
        contentText = (TextView) inflater.inflate(R.layout.dialog_content_info, view);
        return contentText;
    }

    /**
     * Both setContent overloads need createContentView to have run first, otherwise contentText is
     * still null.
     */
    protected void setContent(CharSequence content) {
        contentText.setText(content);
    }

    protected void setContent(@StringRes int contentRes) {
        contentText.setText(contentRes);
    }
}
