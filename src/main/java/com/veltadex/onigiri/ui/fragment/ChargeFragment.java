/*
 * Top-up screen where each of five amount buttons starts a payment chain on an io thread. The
 * chain creates a recharge order with UserApi, then requests a prepay from the URL that order
 * returns, then hands the prepay fields to WeChatHelper to pay, and reports the outcome on the
 * main thread. A successful payment calls refreshBalance, which refetches the user and redraws the
 * balance from AccountManager's cached user info. The status bar is tinted blue while the fragment
 * is started and reset when it stops.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.UserApi;
import com.veltadex.onigiri.api.model.mimir.RechargeRequest;
import com.veltadex.onigiri.api.model.mimir.RechargeResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.model.PayOrderRequest;
import com.veltadex.onigiri.model.PrepayResult;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.ApiClient;
import com.veltadex.onigiri.util.PriceFormatter;
import com.veltadex.onigiri.util.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChargeFragment extends BaseFragment {

    private View chargeHint;
    private TextView balanceView;

    /**
     * One listener serves all five buttons and dispatches on view id. The amount sent is 100 times
     * the number in the id, e.g. charge_50 sends 5000. Unknown ids do nothing.
     */
    private View.OnClickListener chargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.charge_20:
                    recharge(2000);
                    break;
                case R.id.charge_50:
                    recharge(5000);
                    break;
                case R.id.charge_100:
                    recharge(10000);
                    break;
                case R.id.charge_300:
                    recharge(30000);
                    break;
                case R.id.charge_500:
                    recharge(50000);
                    break;
                default:
                    break;
            }
        }
    };

    public static ChargeFragment newInstance() {
        return new ChargeFragment();
    }

    private void setupToolbar() {
        setTitleById(R.id.toolbar, "充值");
    }


    /**
     * Sets the amount and a product id taken from a fixed table; any amount not in the table shows
     * an error toast and sends nothing. Example: charge_100 gives 10000, which selects the
     * onehundred product id.
     */
    private void recharge(final int amount) {
        // Read once for the recharge call; requestPrepay reads the authorization from
        // AccountManager again.
        final String authorization = AccountManager.getInstance().getAuthorization();
        String uid = AccountManager.getInstance().getUid();
        RechargeRequest rechargeRequest = new RechargeRequest();
        rechargeRequest.setCharge(amount);

        // The same "APP" trade type is also set on the prepay request.
        rechargeRequest.setTradeType("APP");
        if (amount == 1000) {
            rechargeRequest.setProductId("com.fantuan.gpay_ten");
        } else if (amount == 2000) {
            rechargeRequest.setProductId("com.fantuan.gpay_twenty");
        } else if (amount == 5000) {
            rechargeRequest.setProductId("com.fantuan.gpay_fifty");
        } else if (amount == 10000) {
            rechargeRequest.setProductId("com.fantuan.gpay_onehundred");
        } else if (amount == 30000) {
            rechargeRequest.setProductId("com.fantuan.gpay_threehundred");
        } else if (amount == 50000) {
            rechargeRequest.setProductId("com.fantuan.gpay_fivehundred");
        } else {
            Toast.makeText(getActivity(), "无效的充值金额", Toast.LENGTH_SHORT).show();
            // Returns before any request is built or sent.
            return;
        }

        // Each flatMap starts only after the previous step emits, so a failure in any of the three
        // steps skips the rest and ends in the subscriber's error handling.
        ApiNetManager.getInstance().getApi(UserApi.class)
                .postUserPay(authorization, rechargeRequest, uid)
                .flatMap(new Func1<RechargeResponse, Observable<PrepayResult>>() {
                    @Override
                    public Observable<PrepayResult> call(RechargeResponse response) {
                        return requestPrepay(response);
                    }
                })
                .flatMap(new Func1<PrepayResult, Observable<WeChatHelper.WxResult>>() {
                    @Override
                    public Observable<WeChatHelper.WxResult> call(PrepayResult prepayResult) {
                        // The amount passed to WeChat is the same value sent in the recharge
                        // request, and the numeric timestamp is converted to a String.
                        return WeChatHelper.getInstance().prepareOrder(
                                prepayResult.getPrepayId(),
                                amount,
                                prepayResult.getSign(),
                                prepayResult.getNonceStr(),
                                String.valueOf(prepayResult.getTimeStamp()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<WeChatHelper.WxResult>() {
                    @Override
                    public void onNext(WeChatHelper.WxResult wxResult) {
                        // Only a successful payment refreshes the balance, but the helper's
                        // message is shown either way.
                        if (wxResult.success) {
                            refreshBalance();
                        }

                        ToastUtils.showToast(wxResult.message);
                    }
                });
    }

    /**
     * Copies the order fields from the recharge response into a pay-order request. It posts that
     * request to the API URL the response names, not to a fixed endpoint.
     */
    private Observable<PrepayResult> requestPrepay(RechargeResponse response) {
        PayOrderRequest request = new PayOrderRequest();
        request.setNotifyUrl(response.getNotifyUrl());
        request.setProductId(response.getProductId());
        request.setOrderType(response.getOrderType());
        request.setOutTradeNo(response.getOutTradeNo());
        request.setTradeType("APP");

        return new ApiClient<>(PrepayResult.class)
                .authorization(AccountManager.getInstance().getAuthorization())
                .url(response.getApiUrl())
                .body(request)
                .execute();
    }

    /**
     * Fetches the user by uid with errors going to ApiErrorHandler; the success callback ignores
     * its argument and redraws from AccountManager.getUserInfo.
     */
    private void refreshBalance() {
        AccountManager.getInstance().fetchUserById(AccountManager.getInstance().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse response) {
                        updateBalanceView();
                    }
                }, ApiErrorHandler.create());
    }

    /**
     * With no cached user info the view keeps its current text.
     */
    private void updateBalanceView() {
        UserResponse userResponse = AccountManager.getInstance().getUserInfo();
        if (userResponse != null) {
            // For leaders the second hint is hidden; nothing here makes it visible again.
            if (userResponse.getIsLeader()) {
                chargeHint.setVisibility(View.GONE);
            }

            // The coin value is cut to an int with intValue before it is formatted.
            balanceView.setText(PriceFormatter.formatPrice(userResponse.getStatistics().getCoin().intValue()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charge;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        balanceView = (TextView) findView(R.id.balance_value);
        chargeHint = findView(R.id.charge_hint_2);

        findView(R.id.charge_20).setOnClickListener(chargeClickListener);
        findView(R.id.charge_50).setOnClickListener(chargeClickListener);
        findView(R.id.charge_100).setOnClickListener(chargeClickListener);
        findView(R.id.charge_300).setOnClickListener(chargeClickListener);
        findView(R.id.charge_500).setOnClickListener(chargeClickListener);

        // Draws the cached balance at once, then asks the server so the text updates when the
        // fetch returns.
        updateBalanceView();
        refreshBalance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the tint lasts only while this fragment is started.
        setStatusBarBlue();
    }

    @Override
    public void onStop() {
        super.onStop();
        restoreStatusBarColor();
    }

    private void setStatusBarBlue() {
        // Window.setStatusBarColor exists from Lollipop on, so older versions skip the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                if (window != null) {
                    window.setStatusBarColor(Color.parseColor("#30B0FB"));
                }
            }
        }
    }

    private void restoreStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                if (window != null) {
                    // Resets to the theme's colorPrimaryDark, not to whatever color the window had
                    // before onStart.
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }
    }
}
