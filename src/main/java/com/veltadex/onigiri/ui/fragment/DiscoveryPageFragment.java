/*
 * Lists the groups of one category, with pull-to-refresh and paging triggered by scrolling. The
 * category id comes from the arguments; refreshClubs replaces the list with page 1, and
 * loadMoreClubs appends the next page when scrolling stops near the end. The swipe layout's
 * refreshing state doubles as the in-flight flag that keeps loads from overlapping. hasMore, set
 * false by a short page or a 404, stops further loads until the next refresh.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.adapter.GroupDiscoveryAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import retrofit2.adapter.rxjava.HttpException;

public class DiscoveryPageFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupDiscoveryAdapter clubAdapter;

    /**
     * Stays -1 when no arguments are given and is sent to the server unchanged.
     */
    private int categoryId = -1;
    /**
     * The last page merged into the list; loadMoreClubs requests page + 1.
     */
    private int page = 1;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_page;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout)findView(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshClubs();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        clubAdapter = new GroupDiscoveryAdapter();
        recyclerView.setAdapter(clubAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads when the list comes to rest within five items of its end, for example 40
                // items with a last visible position of 35 or more. More pages must exist and no
                // request may be showing the spinner.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= clubAdapter.getItemCount() - 5
                        && hasMore && !refreshLayout.isRefreshing()) {
                    loadMoreClubs();
                }
            }

        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_discovery_divider);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("key_category_id", -1);
        }
        // The first load runs once the views and categoryId are set.
        refreshClubs();
    }

    private void refreshClubs() {
        refreshLayout.setRefreshing(true);
        // Resets paging before requesting page 1, so the next load-more asks for page 2.
        hasMore = true;
        page = 1;
        GroupManager.getInstance().getCategoryGroups(categoryId, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GroupResponse>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ApiErrorHandler.handleError(e);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<GroupResponse> groups) {
                clubAdapter.setGroups(groups);
                // Pages are taken to hold 20 items, so a shorter first page means nothing more is
                // left to load.
                if (groups.size() < 20) {
                    hasMore = false;
                }
            }
        });
        StatisticsManager.getInstance().trackEvent("discovery_refresh_clublist");
    }

    private void loadMoreClubs() {
        refreshLayout.setRefreshing(true);
        GroupManager.getInstance().getCategoryGroups(categoryId, page + 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GroupResponse>>() {
            @Override
            public void onCompleted() {
                // page advances only after a successful completion, so a failed load retries the
                // same page on the next scroll.
                page++;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    HttpException he = (HttpException)e;
                    // A 404 for the next page counts as the end of the list and is not reported as
                    // an error.
                    if (he.code() == 404) {
                        hasMore = false;
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                }
                ApiErrorHandler.handleError(e);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<GroupResponse> groups) {
                // For example, a page of 7 groups is appended and ends paging, while a full page
                // of 20 leaves hasMore true.
                if (groups.size() < 20) {
                    hasMore = false;
                }
                clubAdapter.appendGroups(groups);
            }
        });
        StatisticsManager.getInstance().trackEvent("discovery_load_clublist");
    }

    /**
     * The value is stored under key_category_id and used as the category id in server requests.
     */
    public static DiscoveryPageFragment newInstance(int categoryIndex) {
        DiscoveryPageFragment fragment = new DiscoveryPageFragment();
        Bundle args = new Bundle();
        args.putInt("key_category_id", categoryIndex);
        fragment.setArguments(args);
        return fragment;
    }
}
