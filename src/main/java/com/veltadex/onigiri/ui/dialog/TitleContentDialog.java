/*
 * Confirmation whose content area is a title and a body text. createContentView caches both
 * TextViews, so the setters only work after the view has been created, for example from a
 * subclass's setupViews.
 */
package com.veltadex.onigiri.ui.dialog;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public abstract class TitleContentDialog extends BaseConfirmDialog {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Both TextViews are looked up in the returned view and kept for the setters.
        View rootView = inflater.inflate(R.layout.dialog_title_info_confirm, viewGroup);
        titleView = (TextView) rootView.findViewById(R.id.confirm_title);
        contentView = (TextView) rootView.findViewById(R.id.confirm_content);
        return rootView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setContent(@StringRes int resId) {
        contentView.setText(resId);
    }
}
