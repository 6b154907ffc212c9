/*
 * Lets the user link a WeChat account as one step of AccountActivity's flow. Tapping the bind
 * button only starts a WeChat login through WeChatHelper. The result comes back later on the RxBus
 * as an AuthEvent, and for code 24928 its payload is passed to AccountManager.bindWeixin. Both a
 * successful and a failed bind advance the host's step, and success also skips one more. The
 * "skip" argument decides whether a skip button is shown, and the bus subscription opened in
 * initViews is released in onDestroy.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.KeyboardUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindWeChatFragment extends BaseFragment {
    /**
     * Kept so onDestroy can stop listening for auth events; null until initViews subscribes.
     */
    private Subscription subscription;
    /**
     * Defaults to true, so the skip button shows when no arguments were set.
     */
    private boolean skipEnabled = true;

    /**
     * Set only in onAttach when the host is an AccountActivity; otherwise it stays null, which is
     * why every step change below checks it first.
     */
    private AccountActivity activity;

    public static BindWeChatFragment newSkippableInstance() {
        return newInstance(true);
    }

    /**
     * Stores the flag under "skip", which initViews reads back; newSkippableInstance is this with
     * true.
     */
    public static BindWeChatFragment newInstance(boolean skippable) {
        BindWeChatFragment fragment = new BindWeChatFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("skip", skippable);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void subscribeBindEvents() {
        // Receives every AuthEvent posted to the shared default bus, not only ones caused by this
        // screen, for as long as the subscription lives.
        subscription = RxBus.defaultBus.toObservable(AuthEvent.class)
                .subscribe(new Action1<AuthEvent>() {
                    @Override
                    public void call(AuthEvent authEvent) {
                        // Code 24928 carries the code to bind; any other code carries an error message
                        if (authEvent.getCode() == 24928) {
                            String code = authEvent.getPayload();
                            bindWeChat(code);
                        } else {
                            showToast(authEvent.getMessage());
                        }
                    }
                });
    }

    /**
     * The bind reply is observed on the main thread because onNext and showError show toasts and
     * drive the host activity's steps.
     */
    private void bindWeChat(String code) {
        AccountManager.getInstance().bindWeixin(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<AccountDetail>() {
                    @Override
                    public void onNext(AccountDetail accountDetail) {
                        Toast.makeText(getActivity(), "绑定微信成功", Toast.LENGTH_SHORT).show();

                        if (BindWeChatFragment.this.activity != null) {
                            // On success the activity skips one step before advancing, whereas the
                            // skip button and the error path only call nextStep.
                            BindWeChatFragment.this.activity.skipSteps(1);
                            BindWeChatFragment.this.activity.nextStep();
                        }
                    }

                    @Override
                    public void showError(ApiError error) {
                        // The base subscriber reports the error first, and the flow then still
                        // moves to the next step.
                        super.showError(error);
                        if (BindWeChatFragment.this.activity != null) {
                            BindWeChatFragment.this.activity.nextStep();
                        }
                    }
                });
    }

    private void unsubscribeBindEvents() {
        // Lets this run when initViews never subscribed or the subscription already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_we_chat;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "绑定微信号");

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to true, matching the field default.
            skipEnabled = arguments.getBoolean("skip", true);
        }

        TextView bindWeChatBtn = (TextView) findView(R.id.bind_wechat);
        TextView skipBindBtn = (TextView) findView(R.id.skip_bind);
        bindWeChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the login; its outcome arrives through the AuthEvent listener, not
                // here.
                WeChatHelper.getInstance().login();
            }
        });
        skipBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.nextStep();
                }
            }
        });
        // Listening starts while the view is being set up, before the user can tap bind and
        // trigger an event.
        subscribeBindEvents();
        if (!skipEnabled) {
            skipBindBtn.setVisibility(View.GONE);
        }

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, which turns every step call in this class into a
        // no-op.
        if (context instanceof AccountActivity) {
            activity = (AccountActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeBindEvents();
    }

}
