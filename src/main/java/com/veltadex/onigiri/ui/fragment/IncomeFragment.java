/*
 * Shows the user's income orders as a paged list under a header with the user's info, and handles
 * withdrawal. Withdrawal needs a bound WeChat id. If the stored user has none, a WeChat login
 * starts and bindRequested and binding are set. The AuthEvent listener then binds using the
 * returned code, reloads the user and, if asked, moves on to withdrawal. Orders are fetched 20 per
 * page; the first page replaces the list and later pages append to it. The status bar is tinted
 * blue between onStart and onStop, and a static needsRefresh flag forces a reload on the next
 * resume.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.OrderApi;
import com.veltadex.onigiri.api.model.mimir.GroupResponseCanEmpty;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.adapter.OrderRecordAdapter;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.List;

import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IncomeFragment extends RefreshListFragment<OrderRecordAdapter> {
    /**
     * Created in buildEmptyState. updateHeader and the order callbacks use it directly.
     */
    private OrderRecordAdapter incomeAdapter;
    /**
     * True when the current bind was started from the withdraw button, so a successful bind
     * continues into withdrawal.
     */
    private boolean bindRequested;
    /**
     * True while a WeChat bind is in progress. It blocks further withdraw taps until success, an
     * API error or a non-success auth event clears it.
     */
    private boolean binding;
    /**
     * Holds the AuthEvent subscription made in initViews; it is released in onDestroy.
     */
    private Subscription subscription;
    /**
     * Static, so setting it makes the next onResume of any instance reload the orders and the
     * user. That resume clears it.
     */
    public static boolean needsRefresh;

    private void bindWeixin(String code) {
        // Observed on the main thread because the success path shows a toast and updates the
        // header.
        AccountManager.getInstance()
                .bindWeixin(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<AccountDetail>() {
                    @Override
                    public void onNext(AccountDetail detail) {
                        onBindSuccess(detail);
                    }

                    private void onBindSuccess(AccountDetail detail) {
                        Toast.makeText(getActivity(), "微信绑定成功", Toast.LENGTH_SHORT).show();
                        // the kept user learns its WeChat id, which the withdrawal checks
                        loadUserInfo();
                        // The flag is cleared before moving to withdrawal, so a later bind not
                        // started from the withdraw button does not reopen it.
                        if (bindRequested) {
                            bindRequested = false;
                            DrawOutFragment.newInstance().notifyFragmentChange();
                        }
                        // Cleared last, so the withdraw button is unblocked only after the steps
                        // above have run.
                        binding = false;
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        // On an API error both flags reset, so the user can tap withdraw again.
                        bindRequested = false;
                        binding = false;
                    }
                });
    }

    public static IncomeFragment newInstance() {
        return new IncomeFragment();
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                if (window != null) {
                    // 修改状态栏颜色为浅蓝色
                    window.setStatusBarColor(Color.parseColor("#30B0FB"));
                }
            }
        }
    }

    private void restoreStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                // 状态栏颜色恢复为默认颜色
                if (window != null) {
                    // Puts back the theme's dark primary color when the screen stops.
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }
    }

    private void loadUserInfo() {
        // Fetches the current user by uid. The response itself is not used; the handler calls
        // updateHeader, which re-reads the user held by AccountManager.
        AccountManager.getInstance()
                .fetchUserById(AccountManager.getInstance().getUserInfo().getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<UserResponse>() {
                            @Override
                            public void call(
                                    com.veltadex.onigiri.api.model.mimir.UserResponse userResponse) {
                                onUserLoaded(userResponse);
                            }

                            private void onUserLoaded(UserResponse userResponse) {
                                updateHeader();
                            }
                        },
                        ApiErrorHandler.create());
    }

    private void updateHeader() {
        UserResponse user = AccountManager.getInstance().getUserInfo();
        // Skipped until the adapter exists and a user is stored.
        if (user != null && incomeAdapter != null) {
            incomeAdapter.setUser(user);
        }
    }

    private void loadIncomeOrders() {
        // Asks for page getCurrentPage() with 20 orders per page, using the stored authorization
        // and uid.
        ApiNetManager.getInstance().getApi(OrderApi.class).getUserOrdersIncomeWithResponse(
                AccountManager.getInstance().getAuthorization(), AccountManager.getInstance().getUid(),
                20, getCurrentPage()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Response<List<OrderResponse>>>() {
            @Override
            public void onNext(Response<List<OrderResponse>> response) {
                onOrdersLoaded(response);
            }

            private void onOrdersLoaded(Response<List<OrderResponse>> response) {
                List<OrderResponse> orderResponse = response.body();
                // Page 1 means a fresh load, so the list is replaced. For example, after a reload
                // page 1 replaces 40 shown orders, while page 2 is added after them.
                if (getCurrentPage() == 1) {
                    incomeAdapter.replaceOrders(orderResponse);
                } else {
                    incomeAdapter.appendOrders(orderResponse);
                }
                // The total page count parsed from the response tells the paging base when to
                // stop. onPageLoaded then advances the paging state before the empty view is
                // rechecked.
                setTotalPages(parseTotalPage(response));
                onPageLoaded(orderResponse);
                updateEmptyState();
            }
        });
    }

    private void subscribeWeixinEvents() {
        subscription = RxBus.defaultBus.toObservable(AuthEvent.class).subscribe(new Action1<AuthEvent>() {
            @Override
            public void call(AuthEvent authEvent) {
                handleAuthEvent(authEvent);
            }

            public void handleAuthEvent(AuthEvent authEvent) {
                // When the code is 24928, the payload is passed on as the bind code. Any other
                // code resets both flags and shows the event's message.
                if (authEvent.getCode() == 24928) {
                    String code = authEvent.getPayload();
                    bindWeixin(code);
                } else {
                    bindRequested = false;
                    binding = false;
                    showToast(authEvent.getMessage());
                }
            }
        });
    }

    private void unsubscribeEvents() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income;
    }

    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder viewHolder, int position, View view,
                               float x, float y) {
        // Only the withdraw button is handled; clicks on other child views are ignored.
        switch (view.getId()) {
            case R.id.draw_out_btn:
                // A tap during binding only shows a wait message.
                if (binding) {
                    Toast.makeText(getActivity(), "正在绑定微信，再等一下", Toast.LENGTH_SHORT).show();
                    break;
                }
                UserResponse user = AccountManager.getInstance().getUserInfo();
                // With no stored user, the tap does nothing.
                if (user != null) {
                    if (TextUtils.isEmpty(user.getWeixinId())) {
                        Toast.makeText(getActivity(), "要先绑定微信哦", Toast.LENGTH_SHORT).show();
                        // Starts the WeChat login. Its result arrives as an AuthEvent, which
                        // subscribeWeixinEvents handles.
                        WeChatHelper.getInstance().login();
                        bindRequested = true;
                        binding = true;
                    } else {
                        // The user is already bound, so the tap goes straight to withdrawal.
                        DrawOutFragment.newInstance().notifyFragmentChange();
                    }
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        updateHeader();
        // The AuthEvent subscription starts here and lasts until onDestroy.
        subscribeWeixinEvents();
    }

    @NonNull
    @Override
    protected Builder buildEmptyState() {
        // The adapter is created here and kept in a field because the header and order callbacks
        // use it directly.
        incomeAdapter = new OrderRecordAdapter();

        Builder builder =
                new Builder().setRefreshEnabled(false).setToolbarTitle("收入")
                        .setEmptyIcon(R.drawable.empty_onigiri)
                        .setEmptyText("在饭团内发布话题，吸引团友加入，获取更多收入")
                        .setAdapter(incomeAdapter);
        // Non-leaders get a plainer empty text; leaders keep the hint about posting topics.
        if (!AccountManager.getInstance().isLeader()) {
            builder.setEmptyText("暂时还没有收入哦~");
        }
        return builder;
    }

    @Override
    protected void onFirstLoad() {
        loadIncomeOrders();
        loadUserInfo();
    }

    @Override
    protected void onRefresh() {
        loadIncomeOrders();
        StatisticsManager.getInstance().trackEvent("income_refresh_check");
    }

    @Override
    public void updateEmptyState() {
        // A missing adapter counts as empty. So does an item count of exactly 1, which this code
        // takes to be the header row alone.
        if (recyclerView.getAdapter() == null ||
                recyclerView.getAdapter().getItemCount() == 1) {
            emptyView.show();
            updateEmptyAction();
        } else {
            emptyView.hide();
        }
    }

    private void updateEmptyAction() {
        UserResponse user = AccountManager.getInstance().getUserInfo();
        // getIsLeader is a boxed Boolean, so it is null-checked before unboxing. Non-leaders get
        // no action button.
        if (user != null && user.getIsLeader() != null && user.getIsLeader()) {
            final TextView actionView = (TextView) findView(R.id.next_btn);
            // A user without statistics counts as leading 0 groups.
            final int leaderCount =
                    user.getStatistics() == null ? 0 : user.getStatistics().getLeadCount().intValue();
            // A leader of no group is sent to create one; otherwise the leader is sent to post a
            // topic.
            if (leaderCount <= 0) {
                emptyView.setButton("创建饭团", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            startActivity(CreateGroupActivity.createIntent(getActivity()));
                        }
                    }
                });
            } else {
                emptyView.setButton("去发话题", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPostSelection();
                    }
                });
            }
            actionView.setVisibility(View.VISIBLE);
        }
    }

    private void openPostSelection() {
        // Loads the user's group and opens the post composer for it. A null group, or a missing or
        // finishing activity, skips this.
        GroupManager.getInstance().loadMyGroups()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<GroupResponseCanEmpty>() {
                    @Override
                    public void onNext(GroupResponseCanEmpty item) {
                        onMyGroupLoaded(item);
                    }

                    private void onMyGroupLoaded(GroupResponseCanEmpty myGroup) {
                        if (getActivity() != null && !getActivity().isFinishing() && myGroup != null) {
                            startActivity(
                                    PostShareActivity.newCreateShareIntent(getActivity(), myGroup.getId())
                            );
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the AuthEvent subscription so the bus stops calling into a destroyed fragment.
        unsubscribeEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading, so each request to refresh triggers only one reload.
        if (needsRefresh) {
            needsRefresh = false;
            onFirstLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tint is applied in onStart and restored in onStop, so the blue bar shows only while
        // this screen is started.
        applyStatusBarColor();
    }

    @Override
    public void onStop() {
        super.onStop();
        restoreStatusBarColor();
    }
}
