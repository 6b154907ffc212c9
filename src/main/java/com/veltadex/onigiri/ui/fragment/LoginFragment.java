/*
 * A login screen that signs in through WeChat and reports completion to a SplashListener host. The
 * button calls loginWithCode, which exchanges the code for a token, fetches that account's user,
 * logs it and calls onSplashDone. While started, the fragment also listens for AuthEvents on the
 * main thread: it logs receipt of a code and toasts the message of any other event. The
 * subscription is dropped in onStop.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.util.GsonHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginFragment extends BaseFragment {

    private Subscription subscription;
    /**
     * Set in onAttach only when the host implements SplashListener. Otherwise login finishes
     * without notifying anyone.
     */
    private SplashFragment.SplashListener callback;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private void subscribeLoginEvents() {
        // Subscribed in onStart and released in onStop, so events are handled only while the
        // fragment is started. observeOn keeps the toast on the main thread.
        subscription =
                RxBus.defaultBus.toObservable(AuthEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<AuthEvent>() {
                            @Override
                            public void call(AuthEvent authEvent) {
                                handleAuthEvent(authEvent);
                            }

                            public void handleAuthEvent(AuthEvent authEvent) {
                                // A success code is only logged here; this fragment does not use
                                // the payload.
                                if (authEvent.getCode() == 24928) {
                                    Logger.logInfo(LoginFragment.this,
                                            "  code received");
                                } else {
                                    Toast.makeText(hostActivity, authEvent.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    private void setupLoginButton() {
        findView(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("开始微信授权");
                loginWithCode("xxxxx");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() {
        setupLoginButton();
    }

    public void loginWithCode(String code) {
        // map turns the token into an Observable of the user without flattening it. The outer
        // subscriber therefore receives that Observable and subscribes to it itself. Each stage
        // has its own ApiErrorHandler, one for the token step and one for the user fetch.
        AccountManager.getInstance().loginWithWeixin(code)
                .map(new Func1<TokenDetail, Observable<UserResponse>>() {
                    @Override
                    public Observable<UserResponse> call(TokenDetail tokenDetail) {
                        return fetchUserByToken(tokenDetail);
                    }

                    // 根据token查询userInfo
                    public Observable<UserResponse> fetchUserByToken(TokenDetail tokenDetail) {
                        // The token's account id selects which user to fetch.
                        return AccountManager.getInstance().fetchUserById(tokenDetail.getAccountId());
                    }
                }).subscribe(new Action1<Observable<UserResponse>>() {
            @Override
            public void call(Observable<UserResponse> userObservable) {
                onUserFetched(userObservable);
            }

            public void onUserFetched(Observable<UserResponse> userObservable) {
                userObservable.subscribe(
                        new Action1<UserResponse>() {
                            @Override
                            public void call(UserResponse userResponse) {
                                onUserLoaded(userResponse);
                            }

                            private void onUserLoaded(UserResponse userResponse) {
                                Logger.logInfo(LoginFragment.this,
                                        "userResponse = [" + GsonHelper.toJson(userResponse) + "]");
                                // Without a listener, the user is still fetched and logged, but
                                // the flow does not move on.
                                if (callback != null) {
                                    callback.onSplashDone();
                                }
                            }
                        },
                        ApiErrorHandler.create());
            }
        }, ApiErrorHandler.create());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SplashFragment.SplashListener) {
            callback = (SplashFragment.SplashListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeLoginEvents();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set to null after unsubscribing, so a repeated onStop does nothing and the next onStart
        // makes a fresh subscription.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

}
