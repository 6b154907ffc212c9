/*
 * Plays the splash animation, then either finishes at once for a logged-in user or reveals the
 * WeChat, mobile-login and register buttons. initViews binds the views, builds and starts
 * splashAnimatorSet, and subscribes to AuthEvent on RxBus. An auth event with code 24928 starts
 * loginWithToken, which logs in, fetches the user, binds the push alias and calls
 * listener.onSplashDone. The mobile-login and register buttons open AccountActivity for a result,
 * and a RESULT_OK there also ends the splash. registerPending is shared between the click handler,
 * the bus subscriber and onActivityResult, and while it is true bus events are ignored.
 */
package com.veltadex.onigiri.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.dialog.UserAgreementDialog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 启动页
 */
public class SplashFragment extends BaseFragment {

    @Override protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    /**
     * The order matters: the animators and createFadeAnimator use the view fields, so bindViews
     * must run first, and splashAnimatorSet only exists once startAnimations has built it.
     */
    @Override protected void initViews() {
        bindViews();
        startAnimations();
        splashAnimatorSet.start();
        subscribeLoginEvents();
    }

    /**
     * Both the mobile-login and register buttons launch with REQ_LOGIN, so either flow ends the
     * splash on RESULT_OK. A cancel clears registerPending for any request code, so WeChat auth
     * events are handled again.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOGIN && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                listener.onSplashDone();
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            registerPending = false;
        }
    }

    /**
     * The listener is set only when the host implements SplashListener; otherwise it stays null
     * and every onSplashDone call below is skipped.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SplashListener) {
            listener = (SplashListener) context;
        }
    }

    /**
     * Listeners on the set and on its children are removed before cancel, because
     * AnimatorSet.cancel still delivers onAnimationEnd. Without this, a destroyed fragment would
     * set button listeners or call onSplashDone.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (splashAnimatorSet != null && splashAnimatorSet.isRunning()) {
            splashAnimatorSet.removeAllListeners();
            clearAnimatorListeners();
            splashAnimatorSet.cancel();
        }
        // Stops the login and user-fetch chain so its onNext cannot call the listener after
        // destruction.
        if (tokenLoginSubscription != null && !tokenLoginSubscription.isUnsubscribed()) {
            tokenLoginSubscription.unsubscribe();
        }
        unsubscribeLoginEvents();
    }

    public interface SplashListener {
        void onSplashDone();
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * Request code shared by both AccountActivity launches and matched in onActivityResult.
     */
    private static final int REQ_LOGIN = 10086;

    private ImageView backgroundView;
    private ImageView logoView;
    private TextView appNameView;
    private TextView wechatLoginButton;
    //登录
    private TextView mobileLoginButton;
    //注册
    private TextView registerButton;
    /**
     * Built in startAnimations, so it is null before initViews; onDestroy checks for that.
     */
    private AnimatorSet splashAnimatorSet;
    SplashListener listener;
    private Subscription loginSubscription;
    private Subscription tokenLoginSubscription;
    //预注册状态
    private boolean registerPending;
    //击播动画是否已完成
    boolean animationFinished = false;
    private View mobileHolder;
    private TextView agreementHintView;
    private TextView agreementButton;

    /**
     * The agreement button works at once, but the login and register buttons get their listeners
     * only later, in setButtonListeners.
     */
    private void bindViews() {
        backgroundView = (ImageView) findView(R.id.splash_bg);
        logoView = (ImageView) findView(R.id.splash_logo);
        appNameView = (TextView) findView(R.id.splash_app_name);
        wechatLoginButton = (TextView) findView(R.id.splash_login_wechat);
        mobileLoginButton = (TextView) findView(R.id.splash_login_mobile);
        registerButton = (TextView) findView(R.id.splash_register);
        mobileHolder = findView(R.id.mobile_holder);
        agreementHintView = (TextView) findView(R.id.user_agreement_hint);
        agreementButton = (TextView) findView(R.id.user_agreement_btn);
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserAgreementDialog dialog = new UserAgreementDialog();
                dialog.show(getFragmentManager(), "userAgreement");
            }
        });
    }

    /**
     * density converts dp to pixels; at density 2.0 the logo moves by -45 * 2 = -90 px. All three
     * first animators start at 0 ms and run 567 ms.
     */
    private void startAnimations() {
        final float scale = getResources().getDisplayMetrics().density;

        // Zooms the background out from 120% to its normal size.
        final ValueAnimator applyBackground = ValueAnimator.ofFloat(1.2f, 1.0f);
        applyBackground.setDuration(567);
        applyBackground.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                backgroundView.setScaleX((Float) animation.getAnimatedValue());
                backgroundView.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator setBackgroundSemi = ValueAnimator.ofFloat(1.0f, 0.3f);
        setBackgroundSemi.setDuration(733);
        setBackgroundSemi.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (Float) animation.getAnimatedValue();
                backgroundView.setAlpha(alpha);
            }
        });

        final ValueAnimator applyImageAndText = ValueAnimator.ofFloat(0.6f, 1.0f);
        applyImageAndText.setDuration(567);
        applyImageAndText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final float pr = (Float) animation.getAnimatedValue();
                logoView.setScaleX(pr);
                logoView.setScaleY(pr);
                appNameView.setScaleX(pr);
                appNameView.setScaleY(pr);
            }
        });

        // Fades the logo and name in from 0.1 alpha rather than from fully transparent.
        final ValueAnimator setBackgroundNone = ValueAnimator.ofFloat(0.1f, 1.0f);
        setBackgroundNone.setDuration(567);
        setBackgroundNone.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final float pr = (Float) animation.getAnimatedValue();
                logoView.setAlpha(pr);
                appNameView.setAlpha(pr);
            }
        });

        final ValueAnimator moveImageAndTextUp = ValueAnimator.ofInt(0, (int) (-45 * scale));
        moveImageAndTextUp.setDuration(500);
        moveImageAndTextUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                final int offset = (Integer) animation.getAnimatedValue();
                logoView.setTranslationY(offset);
                appNameView.setTranslationY(offset);
            }
        });

        splashAnimatorSet = new AnimatorSet();
        // An interpolator set on an AnimatorSet applies to every child animation, including the
        // fades added below.
        splashAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        splashAnimatorSet.playTogether(applyBackground, applyImageAndText, setBackgroundNone);
        if (AccountManager.getInstance().isLoggedIn()) {
            final ValueAnimator placeholderAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            placeholderAnimator.setDuration(433);
            // This animator changes no view and only measures time: it starts at 567 ms and ends
            // at 1000 ms. Its listener sits on the child, not the set, and that is where the
            // splash ends.
            splashAnimatorSet.play(placeholderAnimator).after(567);
            placeholderAnimator.addListener(new SplashAnimatorListener() {
                @Override public void onAnimationEnd(Animator animation) {
                    animationFinished = true;
                    if (listener != null) {
                        listener.onSplashDone();
                    }
                }
            });
        } else {
            // Logged-out timeline: background dim and upward move at 1000 ms, WeChat button at
            // 1167 ms, the rest at 1400 ms. Dimming ends at 1000 + 733 = 1733 ms, and the last
            // fades end at 1400 + 333 = 1733 ms.
            splashAnimatorSet.play(setBackgroundSemi).with(moveImageAndTextUp).after(1000);
            splashAnimatorSet.play(createFadeAnimator(wechatLoginButton, false)).after(1167);
            splashAnimatorSet.play(createFadeAnimator(mobileHolder, true)).after(1400);
            splashAnimatorSet.play(createFadeAnimator(agreementButton, true)).after(1400);
            splashAnimatorSet.play(createFadeAnimator(agreementHintView, true)).after(1400);
            // This listener is on the whole set, so it fires after the last child ends (about 1733
            // ms). Taps before that do nothing, because no click listener is attached yet.
            splashAnimatorSet.addListener(new SplashAnimatorListener() {
                @Override public void onAnimationEnd(Animator animation) {
                    animationFinished = true;
                    setButtonListeners();
                }
            });
        }
    }

    /**
     * Needed besides removeAllListeners on the set, since the logged-in branch puts its listener
     * on a child animator.
     */
    private void clearAnimatorListeners() {
        if (splashAnimatorSet != null) {
            final List<Animator> animatorList = splashAnimatorSet.getChildAnimations();
            for (Animator animator : animatorList) {
                animator.removeAllListeners();
            }
        }
    }

    /**
     * onlyFade true returns a plain 333 ms alpha fade from 0 to 1. When it is false, the view also
     * slides up from 30 dp below, e.g. 60 px to 0 at density 2.0, in a set that plays both
     * together. The caller schedules the result.
     */
    private Animator createFadeAnimator(final View target, boolean onlyFade) {
        final AnimatorSet set = new AnimatorSet();
        final float scale = getResources().getDisplayMetrics().density;
        final Animator animator;
        final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator = fadeAnimator;
        fadeAnimator.setDuration(333);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float alpha = (Float) valueAnimator.getAnimatedValue();
                target.setAlpha(alpha);
            }
        });
        if (!onlyFade) {
            final ValueAnimator transAnimator = ValueAnimator.ofInt((int) (30 * scale), 0);
            transAnimator.setDuration(333);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final int offset = (Integer) valueAnimator.getAnimatedValue();
                    target.setTranslationY(offset);
                }
            });
            set.playTogether(animator, transAnimator);
            return set;
        }
        return animator;
    }

    /**
     * Runs after the animation ends and again after a failed auth event or a finished token login.
     * setOnClickListener replaces the old listener, so repeated calls attach one handler.
     */
    final void setButtonListeners() {
        wechatLoginButton.setOnClickListener(clickListener);
        mobileLoginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
    }

    private void onWechatLogin() {
    }

    /**
     * No observeOn here, so events arrive on whatever thread RxBus emits them. A 24928 event
     * passes its payload as the token; any other code shows its message and re-attaches the
     * buttons.
     */
    private void subscribeLoginEvents() {
        loginSubscription = RxBus.defaultBus.toObservable(AuthEvent.class)
            .subscribe(new Action1<AuthEvent>() {
                @Override public void call(AuthEvent authEvent) {
                    if (!registerPending) {
                        final int code = authEvent.getCode();
                        // 24928 carries a login token, any other code carries an error message
                        if (code == 24928) {
                            loginWithToken(authEvent.getPayload());
                        } else {
                            showToast(authEvent.getMessage());
                            setButtonListeners();
                        }
                    }
                }
            });
    }

    private void unsubscribeLoginEvents() {
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
    }

    /**
     * loginWithWeixin emits a TokenDetail, flatMap turns its account id into a user fetch, and
     * results are handled on the main thread. Only onNext ends the splash; completion and error
     * both re-attach the buttons.
     */
    private void loginWithToken(String token) {
        //微信登录的先登录，再拉取用户信息
        tokenLoginSubscription = AccountManager.getInstance().loginWithWeixin(token)
            .flatMap(new Func1<TokenDetail, Observable<UserResponse>>() {
                @Override
                public Observable<UserResponse> call(TokenDetail tokenDetail) {
                    return AccountManager.getInstance().fetchUserById(tokenDetail.getAccountId());
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<UserResponse>() {
                @Override public void onCompleted() {
                    setButtonListeners();
                }

                @Override public void onError(Throwable e) {
                    setButtonListeners();
                }

                @Override public void onNext(UserResponse userResponse) {
                    PushNotificationManager.getInstance().bindAlias();
                    if (listener != null) {
                        listener.onSplashDone();
                    }
                }
            });
    }

    /**
     * Both AccountActivity launches share REQ_LOGIN and differ only in the int passed to
     * createIntent. registerPending is set right after the register screen is requested.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.splash_login_wechat:
                    onWechatLogin();
                    WeChatHelper.getInstance().login();
                    break;
                case R.id.splash_login_mobile:
                    startActivityForResult(AccountActivity.createIntent(getActivity(), 4), REQ_LOGIN);
                    break;
                case R.id.splash_register:
                    startActivityForResult(AccountActivity.createIntent(getActivity(), 1), REQ_LOGIN);
                    registerPending = true;
                    break;
            }
        }
    };

    /**
     * Empty callbacks, so anonymous subclasses need to override only onAnimationEnd.
     */
    abstract class SplashAnimatorListener implements Animator.AnimatorListener {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
    }
}
