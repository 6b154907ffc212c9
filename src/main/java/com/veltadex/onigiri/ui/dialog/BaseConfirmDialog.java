/*
 * Builds a two-button confirmation dialog whose middle part comes from subclasses. onCreateView
 * inflates the shared frame, adds the createContentView result to the content holder, wraps both
 * buttons so each runs its stored listener and then dismisses, and calls setupViews last. The text
 * and color setters touch the button views, so they only work after onCreateView has found them,
 * for example from setupViews. Listener fields are read at click time, so they may be set before
 * or after the view exists.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseConfirmDialog extends DialogFragment {

    /**
     * Null until onCreateView inflates the frame, so findView returns null before then.
     */
    protected View rootView;
    protected FrameLayout contentHolder;
    protected TextView positiveButton;
    protected TextView negativeButton;
    /**
     * Read on every click by the wrappers installed in onCreateView; null means the button only
     * dismisses.
     */
    protected OnClickListener positiveListener;
    protected OnClickListener negativeListener;

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * The returned view is added to contentHolder, so it must not already have a parent.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup viewGroup);

    /**
     * show the dialog and wait for user result
     * @param fragmentManager the FragmentManager to show the dialog
     * @return an Observable which emits user result
     * true is positive and false is negative
     */
    public Observable<Boolean> showForResult(final FragmentManager fragmentManager) {
        // Nothing happens until subscription. Each subscriber replaces both stored listeners, so
        // only the latest subscriber receives a result. Only the two buttons produce an emission:
        // true then completion, or false then completion.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void subscribe(final Subscriber<? super Boolean> subscriber) {
                setPositiveClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseConfirmDialog.this.dismiss();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setNegativeClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseConfirmDialog.this.dismiss();
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // The dialog is shown only after both listeners are in place, and the class simple
                // name is used as the fragment tag.
                BaseConfirmDialog.this.show(fragmentManager, BaseConfirmDialog.class.getSimpleName());
            }

            @Override
            public void call(Subscriber<? super Boolean> o) {
                subscribe(o);
            }
        });
    }

    protected abstract void setupViews();

    public void setPositiveClickListener(OnClickListener listener) {
        this.positiveListener = listener;
    }

    protected void setPositiveText(CharSequence positiveText) {
        positiveButton.setText(positiveText);
    }

    protected void setNegativeVisible(boolean visible) {
        negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setNegativeClickListener(OnClickListener listener) {
        this.negativeListener = listener;
    }

    protected void setNegativeText(CharSequence negativeText) {
        negativeButton.setText(negativeText);
    }

    protected void setPositiveText(@StringRes int textRes) {
        positiveButton.setText(textRes);
    }

    protected void setNegativeText(@StringRes int textRes) {
        negativeButton.setText(textRes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, so
        // this runs first.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        rootView = inflater.inflate(R.layout.dialog_base_confirm, container);

        contentHolder = findView(R.id.contentHolder);
        View contentView = createContentView(inflater, container);
        contentHolder.addView(contentView);

        positiveButton = findView(R.id.buttonPositive);
        // The stored listener runs before dismiss, so it still sees the views intact.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });

        negativeButton = findView(R.id.buttonNegative);
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });

        // Runs last so that subclasses can rely on rootView, contentHolder and both buttons being
        // set.
        setupViews();

        return rootView;
    }
}
