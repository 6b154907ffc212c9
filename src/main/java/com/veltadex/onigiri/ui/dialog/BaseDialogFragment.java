/*
 * Base for dialog fragments shown as full-width sheets along the bottom of the screen. Subclasses
 * supply a layout id and initViews; onCreateView removes the title, inflates the layout into
 * contentView and only then calls initViews, so findView works from initViews onward. onStart
 * restyles the window each time the dialog starts. showDialog removes any fragment already
 * registered under the same tag before showing, in one transaction.
 */
package com.veltadex.onigiri.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fantuan.onigiri.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Main view of the dialog
     */
    protected View contentView;

    /**
     * Tag used by showDialog both to find an earlier instance and to show this one; it defaults to
     * the simple class name, so all instances of one class share a tag.
     */
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Returns null until onCreateView has set contentView; the cast is unchecked, so asking for
     * the wrong view type fails with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflating.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        contentView = inflater.inflate(getLayoutId(), container);
        // Runs after contentView is assigned, which is what lets subclasses call findView inside
        // initViews.
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomMenuDialog);
                // The transparent background leaves only the inflated layout's own background
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Bottom gravity with MATCH_PARENT width pins the dialog to the bottom edge across
                // the full screen width.
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Display the dialog from a activity
     *
     * @param activity attached activity
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removing an earlier fragment with the same tag in the same transaction stops repeated
        // calls from stacking duplicate dialogs.
        Fragment prev = manager.findFragmentByTag(getDialogTag());
        if (prev != null) {
            transaction.remove(prev);
        }
        // Back-stack entry means Back pops this transaction; show() commits it under the same tag.
        transaction.addToBackStack(null);
        show(transaction, getDialogTag());
    }

}
