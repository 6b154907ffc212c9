/*
 * Settings screen for the logged-in user: WeChat push toggle, phone and WeChat binding status,
 * about page and logout. initViews draws the controls from the locally cached user, and also
 * requests fresh user data that later corrects the push switch. Binding launches AccountActivity
 * with request codes 10086 for phone and 10010 for WeChat, and a RESULT_OK for either code
 * relabels its row as bound. The push preference is sent to the server only in onStop, and only
 * while the user is still logged in.
 */
package com.veltadex.onigiri.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.AboutActivity;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class SettingFragment extends BaseFragment {
  private TextView wechatStatus;
  private TextView phoneStatus;
  private CheckBox wechatSwitch;


  public static SettingFragment newInstance() {
    return new SettingFragment();
  }

  private void bindViews() {
    wechatStatus = (TextView) findView(R.id.wechat_status);
    phoneStatus = (TextView) findView(R.id.phone_status);
    wechatSwitch = (CheckBox) findView(R.id.wechat_notification);
    UserResponse user = AccountManager.getInstance().getUserInfo();
    // A missing server value is treated as push enabled, and the same default is applied when the
    // fresh user data arrives.
    Boolean isWxPush = user.getIsWxPush();
    if (isWxPush == null) {
      isWxPush = true;
    }
    wechatSwitch.setChecked(isWxPush);
    wechatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off only shows a toast here, and the new value is saved in onStop.
        if (!isChecked) {
          showToast("微信公众号停止推送新话题");
        }
      }
    });
    // The bind click listener is attached only when there is no phone, so a bound row does nothing
    // when tapped.
    if (TextUtils.isEmpty(user.getPhone())) {
      phoneStatus.setText("去绑定");
      findView(R.id.bind_phone).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Action 3 opens AccountActivity in the phone binding flow, and 10086 ties the result
          // back to the phone row in onActivityResult.
          startActivityForResult(AccountActivity.createIntent(getActivity(), 3), 10086);
        }
      });
    } else {
      phoneStatus.setText("已绑定");
    }

    if (TextUtils.isEmpty(user.getWeixinId())) {
      wechatStatus.setText("去绑定");
      findView(R.id.bind_wechat).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Action 2 opens AccountActivity for WeChat binding, and 10010 ties the result to the
          // WeChat row.
          startActivityForResult(AccountActivity.createIntent(getActivity(), 2), 10010);
        }
      });
    } else {
      wechatStatus.setText("已绑定");
    }


    TextView version = (TextView) findView(R.id.about_status);
    // The version label is fixed text and is not read from the package.
    version.setText("1.3.0");

    findView(R.id.about).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(AboutActivity.createIntent(getContext()));
      }
    });
    findView(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null && !getActivity().isFinishing()) {
          AccountManager.getInstance().logout();
          // Clearing the task and starting a new one removes every screen behind settings, so the
          // user cannot navigate back into the app once logged out.
          startActivity(new Intent(getActivity(), SplashActivity.class)
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_setting;
  }

  @Override
  protected void initViews() {
    setTitle("设置");
    // Starts a user fetch before bindViews runs; its result is delivered on the main thread
    // afterward and only resets the push switch.
    AccountManager.getInstance().fetchUser(AccountManager.getInstance().getUid(),
        true).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<UserResponse>() {
      @Override
      public void onNext(UserResponse userResponse) {
        // The switch exists only after bindViews, so this check covers a result delivered before
        // the views were bound.
        if (wechatSwitch != null) {
          Boolean isWxPush = userResponse.getIsWxPush();
          if (isWxPush == null) {
            isWxPush = true;
          }
          wechatSwitch.setChecked(isWxPush);
        }
      }
    });
    bindViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed binding leaves the labels unchanged.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 10010) {
        wechatStatus.setText("已绑定");
      }
      if (requestCode == 10086) {
        phoneStatus.setText("已绑定");
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Saves whatever the switch shows each time the screen stops, and skips the save after logout
    // so no request is sent without an account.
    if (wechatSwitch != null && AccountManager.getInstance().isLoggedIn()) {
      UserRequest request = new UserRequest();
      request.setIsWxPush(wechatSwitch.isChecked());
      AccountManager.getInstance().updateUser(request).observeOn(AndroidSchedulers.mainThread()).subscribe(
          new ApiErrorSubscriber<UserResponse>() {
            @Override
            public void onNext(UserResponse userResponse) {

            }
          });
    }
  }
}
