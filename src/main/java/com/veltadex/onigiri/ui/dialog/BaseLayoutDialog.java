/*
 * Generic title-less dialog fragment whose layout comes from getLayoutResId; onCreateView inflates
 * it into rootView and then calls initViews, so subclasses can use findView from initViews onward.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseLayoutDialog extends DialogFragment {

    protected View rootView;

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Returns null while rootView is unset; the cast is unchecked.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        rootView = inflater.inflate(getLayoutResId(), container);

        initViews();

        return rootView;
    }
}
