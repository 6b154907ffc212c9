/*
 * Confirmation dialog that shows a title and content taken from its arguments, with an optional
 * replacement label for the positive button supplied through setExtraText.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;

/**
 * 简单的confirm弹窗
 * 包含title content extra hint
 */
public class SimpleConfirmDialog extends BaseConfirmDialog {

    //可能的额外内容
    private String extraText;
    private String extraHint;

    public static SimpleConfirmDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog();
        simpleConfirmDialog.setArguments(args);
        return simpleConfirmDialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_simple_title_confirm, container, false);
    }

    @Override
    protected void setupViews() {
        TextView title = (TextView) findView(R.id.simple_confirm_title);
        TextView content = (TextView) findView(R.id.simple_confirm_content);
        Bundle args = getArguments();
        if (args != null) {
            // Missing title or content keys fall back to empty text.
            title.setText(args.getString("title", ""));
            content.setText(args.getString("content", ""));
            // Button labels are replaced only when non-empty, so null or empty values keep the
            // defaults.
            if (!TextUtils.isEmpty(extraText)) {
                setPositiveText(extraText);
            }
            if (!TextUtils.isEmpty(extraHint)) {
                setNegativeText(extraHint);
            }
        }
    }

    /**
     * Takes effect only if called before setupViews runs.
     */
    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }
}
