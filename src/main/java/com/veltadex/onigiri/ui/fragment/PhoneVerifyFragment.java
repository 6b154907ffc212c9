/*
 * Runs the phone step of the account flow on one screen. refreshCaptcha loads an image captcha
 * under a fresh random id, and the send button uses that id, the typed captcha and the phone
 * number to request an SMS code. For signup and bind it first checks that the number is not
 * already registered. A successful send starts a 60-second countdown on the main-thread handler.
 * Submit writes the number and code into the activity's shared PhoneRequest, verifies them with
 * the server and, on success, moves the activity to its next step.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeCorrectRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.core.util.UniqueIds;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.regex.Pattern;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Phone step of the account flow: an image captcha unlocks an SMS code, and the SMS code is then
 * verified. The host's getAction value picks the mode: 1 is signup, 3 is bind, 5 is
 * reset.
 */
public class PhoneVerifyFragment extends BaseFragment {
    private EditText phoneInput;
    private EditText imageCaptchaInput;
    private ImageView imageCaptchaView;
    private EditText smsCodeInput;
    private TextView sendSmsButton;
    private TextView submitButton;

    /**
     * Number the last SMS code was requested for. It is recorded on every send tap, before
     * validation, and submit compares it with the number in the field.
     */
    private String phone;
    /**
     * Random id of the captcha image now shown. Each refresh replaces it, and it is sent with the
     * typed text in the SMS request.
     */
    private String captchaRand;
    /**
     * Seconds still shown on the send button. It goes down one per tick, and the countdown ends
     * once it drops below zero.
     */
    private int countdown;

    private Pattern phonePattern = null;
    /**
     * Set to null in onDestroy. The SMS success callback checks for null so that no countdown
     * starts after the fragment is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AccountActivity accountActivity;

    /**
     * Each run shows the current value and then decrements it. From countdown = 60 the button
     * shows "60s" down to "0s" over 61 ticks; the tick that leaves -1 restores the button. The
     * first tick runs at once, so the second can come less than a second later.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            updateCountdown();

            if (countdown >= 0) {
                final long start = SystemClock.uptimeMillis();

                // align the next tick to the start of the next full second
                long next = start + 1000 - (start % 1000);
                handler.postAtTime(countdownTask, next);
            } else {
                resetCountdown();
            }
        }
    };

    public static PhoneVerifyFragment newInstance() {
        return new PhoneVerifyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_phone_number;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AccountActivity) {
            // Set only when the host is an AccountActivity; updateTitle, getActionType and the
            // click handlers call it directly, so the fragment depends on that host.
            accountActivity = (AccountActivity) context;
        }
    }

    /**
     * Actions other than 1, 3 and 5 leave the toolbar title unchanged.
     */
    private void updateTitle() {
        int action = accountActivity.getAction();
        if (action == 5) {
            setTitleById(R.id.toolbar, "找回密码");
        } else if (action == 3) {
            setTitleById(R.id.toolbar, "绑定手机");
        } else if (action == 1) {
            setTitleById(R.id.toolbar, "手机注册");
        }
    }

    @Override
    protected void initViews() {
        updateTitle();
        phoneInput = (EditText) findView(R.id.phone_number);
        imageCaptchaInput = (EditText) findView(R.id.image_captcha_value);
        imageCaptchaView = (ImageView) findView(R.id.image_captcha);
        smsCodeInput = (EditText) findView(R.id.sms_captcha_value);
        sendSmsButton = (TextView) findView(R.id.send_sms_captcha);
        submitButton = (TextView) findView(R.id.submit);

        // Checks run in order, so only the first missing or bad field is reported: captcha, then
        // empty number, then number format.
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageCaptcha = imageCaptchaInput.getText().toString();
                phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(imageCaptcha)) {
                    Toast.makeText(getActivity(), "请填写图形验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phone)) {
                    Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    requestSmsCode(captchaRand, imageCaptcha, phone, getActionType());
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = smsCodeInput.getText().toString();
                String phoneStr = phoneInput.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(getActivity(), "请填写验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneStr)) {
                    Toast.makeText(getActivity(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phoneStr)) {
                    Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(phone) && !phone.equals(phoneStr)) {
                    Toast.makeText(getActivity(), "当前手机号和接收验证码手机号不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The number and code are stored in the activity's shared request before
                    // verification, so later steps can read them; nextStep is called only once the
                    // server accepts the code.
                    PhoneRequest phoneRequest = accountActivity.getPhoneRequest();
                    phoneRequest.setPhone(phoneStr);
                    phoneRequest.setVerifyCode(smsCode);
                    verifySmsCode(phoneStr, smsCode);
                }
            }
        });

        imageCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        // Loads the first captcha as soon as the views exist, so captchaRand is set before any
        // send tap.
        refreshCaptcha();
    }

    /**
     * ApiErrorSubscriber forwards onNext to onSuccess; a failed check leaves the user on this
     * step.
     */
    private void verifySmsCode(String phone, String verifyCode) {
        verifyCodeCorrect(phone, verifyCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Void>() {
                    public void onSuccess(Void aVoid) {
                        accountActivity.nextStep();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onSuccess(aVoid);
                    }
                });
    }

    private void requestSmsCode(final String captchaRand, final String captcha, final String phone, final String actionType) {
        // Reset mode skips the registration check: a single null item lets the flatMap go straight
        // to the SMS request.
        Observable<Void> prepareWork = Observable.just((Void) null);

        int action = accountActivity.getAction();
        if (action == 1 || action == 3) {
            prepareWork = checkPhoneRegistered(phone);
        }

        // requestVerifyCode runs only if the check emitted; a check error skips it and goes
        // straight to showError.
        prepareWork.flatMap(new Func1<Void, Observable<Void>>() {
            @Override
            public Observable<Void> call(Void aVoid) {
                return requestVerifyCode(captchaRand, captcha, phone, actionType);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Void>() {
                    @Override
                    public void showError(ApiError error) {
                        super.showError(error);
                        // After any failure, including "already registered", a new captcha id and
                        // image are loaded and the typed captcha is cleared.
                        refreshCaptcha();
                    }

                    public void onSuccess(Void aVoid) {
                        if (handler == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "短信验证码已发送", Toast.LENGTH_SHORT).show();

                        // The button stays disabled until resetCountdown runs at the end of the
                        // countdown.
                        sendSmsButton.setEnabled(false);
                        countdown = 60;
                        countdownTask.run();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onSuccess(aVoid);
                    }
                });
    }

    /**
     * Sends the number, the SMS code and the mode string, with the current account authorization.
     */
    private Observable<Void> verifyCodeCorrect(String phone, String verifyCode) {
        VerifyCodeCorrectRequest correctRequest = new VerifyCodeCorrectRequest();
        correctRequest.setPhone(phone);
        correctRequest.setActionType(getActionType());
        correctRequest.setVerifyCode(verifyCode);
        return ApiNetManager.getInstance().getApi(AccountsApi.class)
                .postAccountsPhoneVerifyCorrect(AccountManager.getInstance().getAuthorization(), correctRequest);
    }

    private Observable<Void> requestVerifyCode(String captchaRand, String captcha, String phone, String actionType) {
        VerifyCodeRequest veriryRequest = new VerifyCodeRequest();
        veriryRequest.setCaptchaRand(captchaRand);
        veriryRequest.setCaptcha(captcha);
        veriryRequest.setPhone(phone);
        veriryRequest.setActionType(actionType);

        return ApiNetManager.getInstance().getApi(AccountsApi.class)
                .postAccountsPhoneVerify(AccountManager.getInstance().getAuthorization(), veriryRequest);
    }

    /**
     * Any status other than success or 400 is turned into an HttpException, so it reaches the
     * subscriber's error path like other HTTP failures.
     */
    private Observable<Void> checkPhoneRegistered(String phone) {
        return ApiNetManager.getInstance().getApi(AccountsApi.class).getAccountsPhoneVerifyWithResponse(phone)
                .flatMap(new Func1<Response<Void>, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Response<Void> response) {
                        // a successful lookup means the number is taken; 400 means it is still free
                        Observable<Void> result;
                        if (response.isSuccessful()) {
                            ApiError error = new ApiError();
                            error.setMessage("手机号已被注册");
                            result = Observable.error(error);
                        } else {
                            if (response.code() == 400) {
                                result = Observable.just((Void) null);
                            } else {
                                result = Observable.error(new HttpException(response));
                            }
                        }

                        return result;
                    }
                });
    }

    /**
     * The pattern is compiled on first use. It accepts 11 digits that start with 1, followed by
     * one of 3, 4, 5, 7 or 8: "13812345678" passes, "12812345678" and "1381234567" fail.
     */
    private boolean isValidPhone(String numberString) {
        if (phonePattern == null) {
            phonePattern = Pattern.compile("^[1][34578][0-9]{9}$");
        }

        return phonePattern.matcher(numberString).matches();
    }

    private void updateCountdown() {
        sendSmsButton.setText(countdown + "s");
        countdown--;
    }

    private void resetCountdown() {
        sendSmsButton.setText("发送验证码");
        sendSmsButton.setEnabled(true);
        countdown = 0;
    }

    private void refreshCaptcha() {
        imageCaptchaInput.setText("");
        captchaRand = UniqueIds.generateUniqueId();
        Glide.with(getActivity())
                .load(UniqueIds.buildCaptchaUrl(captchaRand))
                .dontAnimate()
                .into(imageCaptchaView);
    }

    /**
     * Action 1 gives "signup", 5 gives "reset", and every other value, 3 included, gives "bind".
     */
    private String getActionType() {
        String actionType = "bind";
        int action = accountActivity.getAction();
        if (action == 1) {
            actionType = "signup";
        } else if (action == 5) {
            actionType = "reset";
        }

        return actionType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops any queued tick so that the task cannot post again after destroy.
            handler.removeCallbacks(countdownTask);
            handler = null;
        }
    }
}
