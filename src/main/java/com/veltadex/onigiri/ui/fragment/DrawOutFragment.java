/*
 * Withdraws money from the user's balance, keeping every amount in hundredths of a yuan. initViews
 * reads the balance from the cached user info, shows the daily limit and wires the button. The
 * limit starts as a default and is replaced once fetchWithdrawal answers. A click runs its checks
 * in order and only then calls submitWithdrawal. The balance and the fetched withdrawal data are
 * fields shared by the load and the click handler, so a click before the fetch returns skips the
 * daily check. The button is disabled during a request and re-enabled by its error path.
 */
package com.veltadex.onigiri.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.OrderApi;
import com.veltadex.onigiri.api.model.mimir.OrderRequest;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.mimir.UserWithdrawalData;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.KeyboardUtils;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提款
 */

public class DrawOutFragment extends BaseFragment {

    private EditText amountInput;

    /**
     * Balance in hundredths of a yuan. It stays 0 when no user info is cached, and then any
     * positive amount is refused.
     */
    private int moneyLeft;
    /**
     * Null until fetchWithdrawal succeeds; while it is null, the daily check passes every amount.
     */
    private UserWithdrawalData withdrawalData;
    /**
     * Daily limit in hundredths, used only for the hint and the over-limit toast; 20000 shows as
     * 200 until the fetched value replaces it.
     */
    private int dailyLimit = 20000;
    private TextView limitHint;
    private View drawOutButton;

    public static DrawOutFragment newInstance() {
        return new DrawOutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_draw_out;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "提款");
        amountInput = (EditText) findView(R.id.draw_out_value);

        UserResponse userResponse = AccountManager.getInstance().getUserInfo();
        if (userResponse != null) {
            moneyLeft = userResponse.getStatistics().getMoneyLeft();
            // Integer division drops the fraction: a balance of 12345 shows as 123.
            amountInput.setHint(String.format(Locale.getDefault(), "余额%s元", String.valueOf(
                    moneyLeft / 100)));
        }

        limitHint = (TextView) findView(R.id.draw_out_hint);
        limitHint.setText(getString(R.string.draw_out_limit_hint, String.valueOf(dailyLimit / 100)));

        drawOutButton = findView(R.id.draw_out_btn);
        drawOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = amountInput.getText().toString();
                // The checks run in this order and each one ends the click: empty input, more than
                // the balance, no Weixin id, above the single-transaction limit, above the
                // remaining daily amount.
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(getActivity(), "请填写提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Converts yuan to hundredths, rounded to the nearest: "12.5" becomes 1250, and "4.99"
                // becomes 499 although its float times 100 is just under.
                int amount = Math.round(Float.parseFloat(value) * 100);

                if (amount > moneyLeft) {
                    Toast.makeText(getActivity(), "提现金额不能大于余额", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getWeixinId())) {
                    showToast("请先绑定微信");
                    startActivity(AccountActivity.createIntent(getActivity(), 2));
                    return;
                }
                //最大相当于10000元.
               if(amount > 1000000){
                    showToast(R.string.draw_out_single_transaction_limit_exceed);
                    return;
                }
                //检查是否超过每日限额
                if(withdrawalData == null || amount <= withdrawalData.getDailyWithdrawalLeft()){
                    // Disabled before the request so a second tap cannot submit twice; only the
                    // error path in submitWithdrawal turns it back on.
                    drawOutButton.setEnabled(false);
                    submitWithdrawal(amount);
                }else{
                    // The toast quotes the full daily limit, not the amount left for the day.
                    showToast(getString(R.string.draw_out_day_limit_exceed,String.valueOf(dailyLimit/100)));
                }
            }
        });

        // Once the server answers, this replaces the default limit and the hint. The fetched
        // object also feeds the daily check in the click handler.
        AccountManager.getInstance().fetchWithdrawal().observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber() {
            public void onSuccess(UserWithdrawalData withdrawalData) {
                DrawOutFragment.this.withdrawalData = withdrawalData;
                if(DrawOutFragment.this.withdrawalData != null){
                    dailyLimit = DrawOutFragment.this.withdrawalData.getDailyWithdrawal();
                    limitHint.setText(getString(R.string.draw_out_limit_hint, String.valueOf(dailyLimit/100)));
                }
            }

            @Override
            public void onNext(Object o) {
                // ApiErrorSubscriber hands over untyped items; onNext casts each one and forwards
                // it to the typed onSuccess.
                onSuccess((UserWithdrawalData) o);
            }
        });
    }

    /**
     * The amount is in hundredths of a yuan. It is sent as an outgoing order; the withdraw button,
     * disabled while it is sent, comes back on a failure.
     */
    private void submitWithdrawal(int amount) {
        OrderRequest drawOut = new OrderRequest();
        drawOut.setCharge(amount);
        drawOut.setFlow("out");
        drawOut.setReason("pop");

        ApiNetManager.getInstance().getApi(OrderApi.class).postUserOrders(AccountManager
                .getInstance().getAuthorization(), AccountManager.getInstance().getUid(),
                drawOut).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber() {
            public void onSuccess(Success success) {
                showToast("提交成功");
                KeyboardUtils.hideKeyboard(getActivity());
                // The toast and the tracking event run even if the activity is gone; only the
                // navigation needs a live, non-finishing activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    IncomeFragment.needsRefresh = true;
                    // the result page opens in a host of its own; its "return" comes back to the income
                    new DrawOutResultFragment().launchInHost(getActivity());
                    getActivity().onBackPressed();
                }
                StatisticsManager.getInstance().trackEvent("submit_from_success");
            }

            @Override
            public void onNext(Object o) {
                onSuccess((Success) o);
            }

            @Override
            public void onError(Throwable e) {
                // Runs the subscriber's own error handling first, then re-enables the button the
                // click handler disabled, so the user can retry.
                super.onError(e);
                drawOutButton.setEnabled(true);
            }
        });
    }
}
