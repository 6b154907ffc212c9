/*
 * Spending-history screen that shows the user's coin balance above two tabs, each an
 * OrderListFragment: the first in mode 1 and the second in mode 2. The balance is drawn from
 * AccountManager's cached user info and drawn again after a server refetch. The charge button
 * creates a new ChargeFragment and calls its notifyFragmentChange.
 */
package com.veltadex.onigiri.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.view.FixedTabLayout;
import com.veltadex.onigiri.util.PriceFormatter;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ConsumptionFragment extends BaseFragment {
    private TextView balanceView;
    private TextView chargeButton;

    private ConsumptionPagerAdapter pagerAdapter;
    private FixedTabLayout tabLayout;

    public static ConsumptionFragment newInstance() {
        return new ConsumptionFragment();
    }

    private void setupToolbar() {
        ((TextView) findView(R.id.toolbar_title)).setText("消费记录");
        // The back arrow goes through onBackPressed and is skipped when the activity is absent or
        // finishing.
        findView(R.id.toolbar_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Unlike ChargeFragment, this takes the uid from cached user info, so it does nothing when
     * none is cached. The callback redraws from the cache, not from its argument.
     */
    private void refreshBalance() {
        UserResponse userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        AccountManager.getInstance().fetchUserById(userInfo.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse response) {
                        updateBalanceText();
                    }
                }, ApiErrorHandler.create());
    }

    private void updateBalanceText() {
        UserResponse userResponse = AccountManager.getInstance().getUserInfo();
        if (userResponse != null) {
            // Puts the unit suffix after the formatted amount, formatting with the device's
            // default locale.
            balanceView.setText(String.format(Locale.getDefault(), "%s饭票", PriceFormatter.formatPrice(userResponse.getStatistics().getCoin().intValue())));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consumption;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        tabLayout = (FixedTabLayout) findView(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findView(R.id.tab_pager);
        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        pagerAdapter = new ConsumptionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        chargeButton = (TextView) findView(R.id.charge_btn);
        balanceView = (TextView) findView(R.id.balance_value);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeFragment.newInstance().notifyFragmentChange();
            }
        });

        // The cached value shows at once, and the refetch updates it when it returns.
        updateBalanceText();
        refreshBalance();
    }

    /**
     * FragmentStatePagerAdapter can destroy and recreate page fragments, so getItem and its
     * tracking event run each time a page is built, not just once per tab.
     */
    private static class ConsumptionPagerAdapter extends FragmentStatePagerAdapter {
        public ConsumptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to mode 1, and any other position maps to mode 2.
            if (position == 0) {
                StatisticsManager.getInstance().trackEvent("bill_purchase_check");
                return OrderListFragment.newInstance(1);
            }
            StatisticsManager.getInstance().trackEvent("bill_gratuity_check");
            return OrderListFragment.newInstance(2);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position order as getItem.
            return position == 0 ? "饭团" : "打赏";
        }
    }
}
