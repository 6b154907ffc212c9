/*
 * Login screen that takes a phone number and password, checks them locally and logs in through
 * AccountManager. When hosted by AccountActivity it drives that activity's step flow: a successful
 * login or the forgot-password button advances to the next step, and each resume forces the
 * activity into action 4. Under any other host those calls are skipped, but the login itself still
 * runs.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class LoginMobileFragment extends BaseFragment {

    /**
     * Stays null when the fragment is attached to any other host, so every use checks
     * for null.
     */
    private AccountActivity accountActivity;
    private EditText phoneInput;
    private EditText passwordInput;
    private View loginButton;
    private View forgotButton;

    /**
     * Compiled on first use in isValidPhone and reused afterwards.
     */
    private Pattern phonePattern = null;

    private void login(String phone, String password) {
        PhoneRequest request = new PhoneRequest();
        request.setPhone(phone);
        request.setPassword(password);
        // Results are observed on the main thread because the success handler moves the activity
        // to its next step.
        AccountManager.getInstance().loginWithPhone(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber() {
                    public void onLoginSuccess(UserResponse response) {
                        // The push alias is bound before the step changes, and this happens even
                        // when no AccountActivity is attached.
                        PushNotificationManager.getInstance().bindAlias();
                        if (accountActivity != null) {
                            accountActivity.nextStep();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onLoginSuccess((UserResponse) o);
                    }
                });
    }

    private boolean isValidPhone(String phone) {
        if (phonePattern == null) {
            // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
            // For example, 13812345678 passes, while 12812345678 and 1381234567 fail.
            phonePattern = Pattern.compile("^[1][34578][0-9]{9}$");
        }
        return phonePattern.matcher(phone).matches();
    }

    public static LoginMobileFragment newInstance() {
        return new LoginMobileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_mobile;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "手机登录");

        phoneInput = (EditText) findView(R.id.phone_number);
        passwordInput = (EditText) findView(R.id.password);
        loginButton = findView(R.id.login_btn);
        forgotButton = findView(R.id.forgot_password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // Checks run in order, so only the first problem is reported: empty phone, then
                // empty password, then phone format. Login starts only when all three pass.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "还没有填手机号呢~", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), "填密码了吗~？", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phone)) {
                    Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, password);
                }
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets action 5 and then advances; with no AccountActivity host the tap does
                // nothing.
                if (accountActivity != null) {
                    accountActivity.setAction(5);
                    accountActivity.nextStep();
                }
            }
        });
    }

    /**
     * Runs on every resume. Unless getAction() reports 4, the activity is set to
     * action 4 and two steps are skipped.
     */
    private void syncStep() {
        if (accountActivity != null && accountActivity.getAction() != 4) {
            accountActivity.setAction(4);
            accountActivity.skipSteps(2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountActivity) {
            accountActivity = (AccountActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        syncStep();
    }
}
