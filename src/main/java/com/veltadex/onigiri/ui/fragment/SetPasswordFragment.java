/*
 * Password screen used by AccountActivity for three account flows, chosen by the activity's action
 * code: binding a phone, setting a password and logging in, or resetting a password. initViews
 * reads the shared PhoneRequest from the activity, shows a masked phone number in the title, and
 * on confirm checks that the two entries are non-empty and identical. It then stores the password
 * in that request and starts the matching network call. A successful call advances the activity
 * with nextStep, and only the bind call's subscription is kept so it can be cancelled in
 * onDestroy.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.Approach;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.KeyboardUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SetPasswordFragment extends BaseFragment {
  private EditText firstPwdInput;
  private EditText secondPwdInput;
  private View confirmButton;
  private PhoneRequest phoneRequest;
  private AccountActivity accountActivity;
  private TextView titleView;
  /**
   * Held so onDestroy can cancel an in-flight bind request.
   */
  private Subscription bindSubscription;

  public static SetPasswordFragment newInstance() {
    return new SetPasswordFragment();
  }

  /**
   * Sets the toolbar title, while initViews sets the separate title text inside the layout.
   */
  private void updateTitle() {
    // mode 5 resets an existing password
    if (accountActivity.getAction() == 5) {
      setTitleById(R.id.toolbar, "重置密码");
    } else {
      setTitleById(R.id.toolbar, "设置密码");
    }
  }

  private void bindPhone() {
    Toast.makeText(getActivity(), "正在绑定", Toast.LENGTH_SHORT).show();
    // Sends the user's authorization together with the phone request, so this flow applies to an
    // account that is already logged in.
    bindSubscription = ApiNetManager.getInstance().getApi(AccountsApi.class)
        .postAccountsPhoneBind(AccountManager.getInstance().getAuthorization(),
            phoneRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<Approach>() {
          @Override
          public void onNext(Approach approach) {
            Toast.makeText(getActivity(), "手机号绑定成功", Toast.LENGTH_SHORT).show();
            if (accountActivity != null) {
              accountActivity.nextStep();
            }
          }
        });
  }

  private void savePassword() {
    Toast.makeText(getActivity(), "正在保存", Toast.LENGTH_SHORT).show();
    // Logs in with the phone request, which at this point carries the password just entered.
    AccountManager.getInstance()
        .loginWithPhone(phoneRequest)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<UserResponse>() {
          @Override
          public void onNext(UserResponse userResponse) {
            if (accountActivity != null) {
              accountActivity.nextStep();
            }
          }
        });
  }

  private void resetPassword() {
    Toast.makeText(getActivity(), "正在保存", Toast.LENGTH_SHORT).show();
    AccountManager.getInstance()
        .resetPassword(phoneRequest)
        .flatMap(new Func1<Void, Observable<UserResponse>>() {
          @Override
          public Observable<UserResponse> call(Void aVoid) {
            return AccountManager.getInstance().loginWithPhone(phoneRequest);
          }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<UserResponse>() {
      @Override
      public void onNext(UserResponse userResponse) {
        if (accountActivity != null) {
          accountActivity.nextStep();
        }
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_set_password;
  }

  @Override
  protected void initViews() {
    updateTitle();
    titleView = (TextView) findView(R.id.set_pwd_title);
    firstPwdInput = (EditText) findView(R.id.pwd_1);
    secondPwdInput = (EditText) findView(R.id.pwd_2);
    confirmButton = findView(R.id.pwd_confirm);
    // accountActivity is set only when onAttach received an AccountActivity, and the code here
    // relies on that.
    phoneRequest = accountActivity.getPhoneRequest();
    String existPhone = "";
    //init title
    String phone = phoneRequest.getPhone();
    if (!TextUtils.isEmpty(phone)) {
      // Keeps the first three and last two digits, e.g. "13812345678" becomes "138***78", while an
      // empty phone leaves existPhone blank in the title.
      existPhone = phone.substring(0, 3) + "***" + phone.substring(phone.length() - 2, phone.length());
    }
    if (accountActivity.getAction() == 5) {
      titleView.setText(getString(R.string.set_password_title_reset, existPhone));
    } else {
      titleView.setText(getString(R.string.set_password_title, existPhone));
    }

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String firstPwd = firstPwdInput.getText().toString();
        String secondPwd = secondPwdInput.getText().toString();
        // Both entries are required before they are compared, so an empty pair gets the "fill in
        // twice" toast and not the mismatch toast.
        if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
          Toast.makeText(getActivity(), "要填写两次密码呦~~", Toast.LENGTH_SHORT).show();
          return;
        }
        if (!firstPwd.equals(secondPwd)) {
          Toast.makeText(getActivity(), "两次输入不一致", Toast.LENGTH_SHORT).show();
        } else {
          // The password is written into the PhoneRequest shared with the activity, which every
          // flow below then sends.
          phoneRequest.setPassword(firstPwd);
          // 3: bind phone, 1: save password, 5: reset password
          int action = accountActivity.getAction();
          if (action == 3) {
            bindPhone();
          } else if (action == 1) {
            savePassword();
          } else if (action == 5) {
            resetPassword();
          }
        }
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof AccountActivity) {
      accountActivity = (AccountActivity) context;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Hides the soft keyboard using the second password field as its anchor when the screen stops.
    KeyboardUtils.hideKeyboard(secondPwdInput, getActivity());
  }

  @Override
  public void onDestroy() {
    if (bindSubscription != null) {
      bindSubscription.unsubscribe();
    }
    super.onDestroy();
  }
}
