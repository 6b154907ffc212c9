package com.veltadex.onigiri.ui.view.presenter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

import com.veltadex.onigiri.util.ToastUtils;

/**
 * Presenter over one inflated part of a screen. Subclass fields are initialised after this
 * constructor, so listeners are set up later, in setupListeners.
 */
public abstract class BasePresenter {

    protected final View rootView;
    protected final Context context;

    public BasePresenter(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
    }

    public View ezFindView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public void setupListeners() {
    }

    public void showMessage(String message) {
        ToastUtils.showToast(context, message);
    }
}
