/*
 * Paged list of the user's outgoing orders, filtered by the "mode" argument: mode 1 lists
 * "subscribe" orders and any other value lists "award" orders. RefreshListFragment drives it
 * through onFirstLoad and onRefresh, and both run loadOrders with the base's current page and page
 * size. The first page replaces the adapter's rows and later pages are appended. The total page
 * count is parsed from the whole Retrofit Response, so the call asks for the response wrapper, not
 * only its body.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.OrderApi;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.adapter.OrderRecordAdapter;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class OrderListFragment extends RefreshListFragment<OrderRecordAdapter> {
    /**
     * Set in applyArguments, and 0 when absent; every value other than 1 is treated like 2.
     */
    private int mode;

    public static OrderListFragment newInstance(int order) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", order);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadOrders() {
        // Each request carries exactly one order type.
        List<String> types = new ArrayList<>();
        if (mode == 1) {
            types.add("subscribe");
        } else {
            types.add("award");
        }

        // Sends the fixed "out" value and the type list together with the paging values that
        // RefreshListFragment tracks.
        ApiNetManager.getInstance().getApi(OrderApi.class)
                .getUserOrdersWithResponse(
                        AccountManager.getInstance().getAuthorization(),
                        AccountManager.getInstance().getUid(),
                        getPageSize(),
                        getCurrentPage(),
                        "out",
                        types)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on completion and on error, on the main thread, so
                        // the refresh spinner stops either way.
                        if (OrderListFragment.this.refreshLayout.isRefreshing()) {
                            OrderListFragment.this.refreshLayout.setRefreshing(false);
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<OrderResponse>>>() {
                    @Override
                    public void onNext(Response<List<OrderResponse>> listResponse) {
                        List<OrderResponse> orderResponseList = listResponse.body();
                        // isFirstPage picks replace or append, so loading page one again discards
                        // rows from earlier pages.
                        if (isFirstPage()) {
                            adapter.replaceOrders(orderResponseList);
                        } else {
                            adapter.appendOrders(orderResponseList);
                        }
                        // The page total is updated before updateEmptyState and onPageLoaded run,
                        // which is after the adapter has the new rows.
                        setTotalPages(RefreshListFragment.parseTotalPage(listResponse));

                        updateEmptyState();
                        onPageLoaded(orderResponseList);
                    }
                });
    }

    @Override
    protected void applyArguments(Bundle arguments) {
        mode = arguments.getInt("mode", 0);
    }

    @NonNull
    @Override
    protected Builder buildEmptyState() {
        // The empty-state text follows the same mode split as loadOrders.
        String emptyText = (mode == 1) ? "还木有买过饭团" : "还木有打赏过";
        return new Builder()
                .setAdapter(new OrderRecordAdapter())
                .setEmptyIcon(R.drawable.empty_onigiri)
                .setEmptyText(emptyText)
                .setEmptyAction("去逛逛", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity with "index" set to 2 and finishes the current
                        // activity; nothing happens once the fragment is detached.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
    }

    @Override
    protected void onFirstLoad() {
        // The first load and refresh share loadOrders, which picks its page from the base class.
        loadOrders();
    }

    @Override
    protected void onRefresh() {
        loadOrders();
    }
}
