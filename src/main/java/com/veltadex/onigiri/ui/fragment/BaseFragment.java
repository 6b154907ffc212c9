/*
 * Gives the app's fragments shared lifecycle handling. onCreateView inflates the subclass layout
 * and calls initViews only once, then hands back the same root view on later calls until onDestroy
 * clears it. onStart creates a CompositeSubscription that addSubscription fills and onStop
 * unsubscribes, so added work lives only while the fragment is started. onResume and onPause
 * bracket page statistics for the concrete class. The title and icon helpers find the toolbar from
 * the root view the first time they need it.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.BaseToolbarActivity;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {

    /**
     * Returned by getPageType; subclasses can assign a different value.
     */
    protected int pageType = 1;

    /**
     * Four animation resources, two slide-ins each followed by a slide-out, in the same order as
     * getPushAnimations.
     */
    protected int[] slideAnimations = {
            R.anim.slide_in_bottom,
            R.anim.slide_out_top,
            R.anim.slide_in_top,
            R.anim.slide_out_bottom
    };

    /**
     * Kept across view recreation so initViews runs once per fragment instance; only onDestroy
     * resets it.
     */
    protected View rootView;
    /**
     * Cast in onCreate, so any host that is not a BaseToolbarActivity fails there with
     * ClassCastException. It is null before onCreate and after onDestroy, and the toast helpers do
     * nothing then.
     */
    protected BaseToolbarActivity hostActivity;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    /**
     * 在onStart时创建,在onStop时取消订阅
     */
    protected CompositeSubscription subscriptions;

    /**
     * Fixed at false, so the lifecycle log calls below stay off unless this is changed.
     */
    private boolean debugLogEnabled = false;

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 子类重载，初始化View
     */
    protected abstract void initViews();

    /**
     * Returns null before the first onCreateView and after onDestroy. The unchecked cast means a
     * wrong T fails with ClassCastException where the caller assigns the result.
     */
    public <T extends View> T findView(@IdRes int viewId) {

        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    protected void setTitleById(@IdRes int textId, String title) {
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hostActivity = (BaseToolbarActivity) getActivity();

        if (debugLogEnabled) {
            Logger.logInfo(this, "onCreate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);

            initViews();
        } else {

            // A reused root view may still be attached to its old parent, and Android rejects
            // adding a view that already has a parent. Note that removeAllViews removes every
            // child of that parent, not only rootView.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing rootView makes the next onCreateView inflate afresh and run initViews again.
        rootView = null;
        hostActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keyed by the runtime class, so each subclass is reported as its own page and this call
        // pairs with startPage in onResume.
        StatisticsManager.getInstance().endPage(getClass());
    }

    @Override
    public void onResume() {
        super.onResume();

        StatisticsManager.getInstance().startPage(getClass());
    }

    @Override
    public void onStart() {
        super.onStart();

        // RxJava 1 will not reuse an unsubscribed CompositeSubscription, because anything added
        // later is unsubscribed at once. A new one is therefore created on each start.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }

        if (debugLogEnabled) {
            Logger.logInfo(this, "onStart");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribing cancels everything added through addSubscription since onStart.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        if (debugLogEnabled) {
            Logger.logInfo(this, "onStop");
        }
    }

    /**
     * Posts a pooled Message on the default RxBus. Its what field is the CHANGE_FRAGMENT ordinal
     * and its obj is this fragment.
     */
    public void notifyFragmentChange() {
        Message message = Message.obtain();
        message.what = AppConstants.MessageType.CHANGE_FRAGMENT.ordinal();
        message.obj = this;
        RxBus.defaultBus.post(message);
    }

    public void launchInHost(Context context) {
        // Opens the runtime subclass inside FragmentHostActivity and passes along this fragment's
        // current arguments.
        Intent intent = FragmentHostActivity.newIntent(context, getClass(), getArguments());
        context.startActivity(intent);
    }

    public void showToast(@StringRes int messageId) {
        showToast(messageId, Toast.LENGTH_SHORT);
    }

    public void showToast(@StringRes int messageId, int duration) {
        if (hostActivity != null) {
            hostActivity.showToast(messageId, duration);
        }
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        if (hostActivity != null) {
            hostActivity.showToast(message, duration);
        }
    }

    /**
     * Silently dropped before the first onStart, while subscriptions is null. Between onStop and
     * the next onStart the composite is already unsubscribed, so a subscription added then is
     * cancelled straight away.
     */
    public void addSubscription(Subscription subscription) {

        if (subscriptions != null) {

            subscriptions.add(subscription);
        }
    }

    public void setTitle(@StringRes int titleId) {
        // Before the view exists the toolbar is not found and the title is skipped. The lookup is
        // tried again on the next call.
        ensureToolbar();

        if (toolbarTitle != null) {
            toolbarTitle.setText(titleId);
        }
    }

    public void setTitle(String title) {
        ensureToolbar();

        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    public void setToolbarIcon(Drawable drawable) {
        ensureToolbar();

        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
        }
    }

    public void setTextById(int textId, String text) {

        // No null check, so a missing id or a call before inflation throws NullPointerException.
        TextView textView = findView(textId);
        textView.setText(text);
    }

    public String getPageName() {
        return "";
    }

    public int getPageType() {
        return pageType;
    }

    public int[] getPushAnimations() {

        // Builds a new array on each call, so a caller may change it freely.
        int[] animations = {
                R.anim.push_left_in,
                R.anim.push_left_out,
                R.anim.push_right_in,
                R.anim.push_right_out
        };

        return animations;
    }

    protected void ensureToolbar() {

        // The lookup runs only while toolbar is null. Once found, the toolbar and its title view
        // are cached until the fragment instance is discarded.
        if (toolbar == null) {
            initToolbar();
        }
    }

    protected void initToolbar() {

        toolbar = findView(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick(v);
                }
            });

            // The title view is searched only when a toolbar exists, so a layout without
            // R.id.toolbar never gets titles.
            toolbarTitle = findView(R.id.toolbar_title);
        }
    }

    protected void onNavigationClick(View view) {

        // Default navigation hands off to the activity's back handling. getActivity() is null once
        // the fragment is detached.
        getActivity().onBackPressed();
    }
}
