/*
 * Shows a group's share items in a list with pull-to-refresh and numbered-page scrolling. The
 * single subscription field holds the latest request. Both loaders use it as a busy guard, and
 * onDestroy and onNewIntent drop it. page and hasMore track paging: a fresh first page resets
 * them, and each appended page advances them. onNewIntent runs setupViews again for the new group.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareRepItem;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.adapter.ReviewedShareAdapter;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.Subscription;

public class ReviewListActivity extends BaseToolbarActivity {

    /**
     * The id is read back in setupViews under "GROUP_ID" as the group to list.
     */
    public static Intent createIntent(Context context, long id) {
        Intent intent = new Intent(context, ReviewListActivity.class);
        intent.putExtra("GROUP_ID", id);
        return intent;
    }

    private ReviewedShareAdapter adapter;
    private LinearLayoutManager layoutManager;
    private long groupId;
    private SwipeRefreshLayout refreshLayout;

    private void setupViews() {
        groupId = getIntent().getLongExtra("GROUP_ID", -1);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }
                }
        );

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Removes earlier listeners, so a second setupViews call from onNewIntent does not stack
        // scroll listeners.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Loads when the list settles within two rows of the end: with 10
                            // items, position 8 or 9 triggers a load.
                            if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2
                                    && hasMore) {
                                loadNextPage();
                            }
                        }
                    }
                }
        );

        // Each setupViews call makes a new adapter, so a new intent starts from an empty list.
        adapter = new ReviewedShareAdapter(new GuideHelper(this));
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }

    /**
     * The latest request; while it is still subscribed, new loads are refused.
     */
    private Subscription subscription;
    /**
     * The number of the last page shown; the first page is 1.
     */
    private int page = 1;
    /**
     * Cleared by an empty next page; it stops scroll loading.
     */
    private boolean hasMore = true;

    private void loadFirstPage() {
        // Once a request ends, its subscription reports as unsubscribed, and the guard opens
        // again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
        } else {
            // Paging state is reset only once page 1 has arrived, so a failed refresh keeps it.
            subscription = ShareManager.getInstance().getGroupShareReps(groupId, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Stops the spinner whether the load succeeded or failed.
                            refreshLayout.setRefreshing(false);
                        }
                    })
                    .subscribe(new ApiErrorSubscriber<List<ShareRepItem>>() {
                        @Override
                        public void onNext(List<ShareRepItem> items) {
                            page = 1;
                            hasMore = true;
                            // setItems replaces the list with page 1.
                            adapter.setItems(items);
                        }
                    });
        }
    }

    private void loadNextPage() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
        } else {
            // The page number advances only once the next page has arrived. If page 3 fails, the
            // next scroll asks for page 3 again.
            refreshLayout.setRefreshing(true);
            // Asks for one page past the last one shown: with page 1 shown, it requests page 2.
            subscription = ShareManager.getInstance().getGroupShareReps(groupId, page + 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            refreshLayout.setRefreshing(false);
                        }
                    })
                    .subscribe(new ApiErrorSubscriber<List<ShareRepItem>>() {
                        @Override
                        public void onNext(List<ShareRepItem> items) {
                            if (items.size() == 0) {
                                // An empty page stops further scroll loads, but page still
                                // advances below.
                                hasMore = false;
                            }
                            ++page;
                            adapter.appendItems(items);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_list);
        setTitleText("待审核话题");
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any live request, so its callbacks no longer touch the views after destroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * setIntent must come first so setupViews reads the new group id. A request that
     * is still live is dropped before the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        setupViews();
    }

}
