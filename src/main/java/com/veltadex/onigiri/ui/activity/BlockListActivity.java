/*
 * Shows the muted members returned by getMutedMembers and lets the user lift a member's mute.
 * setupList reads the group id and connects pull-to-refresh and scroll paging to loadFirstPage and
 * loadNextPage, which share page, hasMore and loadSubscription. Between onStart and onStop, every
 * BlockUserEvent on the default bus opens a confirm dialog. A confirmed dialog sends
 * updateMemberBlock with false, and a success removes that row. The load request is cancelled in
 * onDestroy.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.event.BlockUserEvent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.adapter.BlockUserAdapter;
import com.veltadex.onigiri.ui.dialog.BlockConfirmDialog;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.core.bus.RxBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.List;

/**
 * Lists the members of the group given by the GROUP_ID extra, with pull-to-refresh, paging, and a
 * confirm dialog driven by BlockUserEvent.
 */
public class BlockListActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, BlockListActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    /**
     * -1 marks a missing GROUP_ID extra; in that case setupList stops before wiring any views or
     * loading.
     */
    private long groupId = -1;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private BlockUserAdapter adapter;
    private View emptyHolder;

    private Subscription loadSubscription;
    private Subscription blockSubscription;

    /**
     * 1-based page number sent to getMutedMembers. A refresh resets it to 1, and each next-page
     * request increments it before sending.
     */
    private int page = 1;
    /**
     * Cleared when a next page comes back null or empty, which stops the scroll listener from
     * asking for more; a refresh sets it again.
     */
    private boolean hasMore = true;

    private void setupList() {
        groupId = getIntent().getLongExtra("GROUP_ID", -1);
        // Without a valid id, the list views are never set up and nothing is requested.
        if (groupId == -1) {
            showToast("非法饭团id");
            return;
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlockUserAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops with one of the last two rows visible. For
                // example, with 20 items, a last visible position of 18 or 19 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2 && hasMore) {
                    loadNextPage();
                }
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_discovery_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        emptyHolder = findView(R.id.empty_holder);

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Both the first-page and the next-page requests are held in loadSubscription, so either
        // one blocks a new refresh or page load.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        // A refresh starts over from page 1 and allows paging again.
        page = 1;
        hasMore = true;
        loadSubscription = GroupManager.getInstance().getMutedMembers(
                groupId,page
        ).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                refreshLayout.setRefreshing(false);
            }
        }).subscribe(new ApiErrorSubscriber<List<MemberUserResponse>>() {
            @Override
            public void onNext(List<MemberUserResponse> items) {
                adapter.setItems(items);
                // The empty holder shows only when the first page has no members.
                emptyHolder.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadNextPage() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        // Incremented before the request, so the first scroll load after a refresh asks for page
        // 2.
        page ++;
        loadSubscription = GroupManager.getInstance().getMutedMembers(
                groupId, page
        ).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                refreshLayout.setRefreshing(false);
            }
        }).subscribe(new ApiErrorSubscriber<List<MemberUserResponse>>() {
            @Override
            public void onNext(List<MemberUserResponse> items) {
                // A null or empty page is taken as the end of the list, so later scrolls stop
                // loading.
                if (items == null || items.size() == 0) {
                    hasMore = false;
                }
                adapter.appendItems(items);
            }
        });
    }

    private void subscribeBlockEvents() {
        blockSubscription = RxBus.defaultBus.toObservable(BlockUserEvent.class)
                .subscribe(new Action1<BlockUserEvent>() {
                    @Override
                    public void call(BlockUserEvent event) {
                        // Held in a final local so the nested callbacks can read the event's
                        // nickname, group id, uid and row position.
                        final BlockUserEvent e = event;
                        BlockConfirmDialog dialog = new BlockConfirmDialog();
                        dialog.setUserState(e.nickname, false);
                        dialog.showForResult(getSupportFragmentManager())
                                .filter(new Func1<Boolean, Boolean>() {
                                    @Override
                                    public Boolean call(Boolean confirmed) {
                                        return confirmed;
                                    }
                                })
                                .flatMap(new Func1<Boolean, Observable<MemberResponse>>() {
                                    @Override
                                    public Observable<MemberResponse> call(Boolean confirmed) {
                                        // Sends false as the block flag for this member of the
                                        // event's group.
                                        return GroupManager.getInstance().updateMemberBlock(
                                                e.groupId, e.uid, false
                                        );
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiErrorSubscriber<MemberResponse>() {
                                    @Override
                                    public void onNext(MemberResponse operateResponse) {
                                        // Uses the row position carried by the event, then shows
                                        // the empty holder if that was the last row.
                                        adapter.removeAt(e.position);
                                        showToast(R.string.info_operation_succeed);
                                        if (adapter.getItemCount() == 0) {
                                            emptyHolder.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                });
    }

    private void unsubscribeBlockEvents() {
        // onStart assigns this subscription each time, and stopping it here means events posted
        // while the activity is stopped open no dialog.
        blockSubscription.unsubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        setTitleText("禁言列表");
        setupList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        subscribeBlockEvents();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unsubscribeBlockEvents();
    }

    @Override
    protected void onDestroy() {
        // Cancels a page request that is still running, so its callbacks do not touch the views
        // after the activity is destroyed.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
