/*
 * Lists push notifications in a RecyclerView with cursor paging. setupViews builds the list and
 * loads the first page. When scrolling settles near the end, the next page is fetched, using the
 * adapter's last notification as the cursor. isRequesting is shared by both loaders, so only one
 * fetch runs at a time. A completed first page marks all notifications read. While the activity is
 * started, a NotificationAdapter.ClickEvent on the bus re-arms paging and loads the next page.
 */
package com.veltadex.onigiri.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.NotificationResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.ui.adapter.NotificationAdapter;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

public class NotificationActivity extends BaseToolbarActivity {

    /**
     * Forwarded to fetchNotifications and the footer; while it is false, an empty page ends
     * paging.
     */
    private boolean isRefreshing = false;
    /**
     * Set before each fetch is subscribed and cleared in onCompleted or onError; a second load in
     * the meantime only shows a toast.
     */
    private boolean isRequesting = false;
    /**
     * Cleared when a next page comes back empty; the scroll listener checks it.
     */
    private boolean hasNextPage = true;

    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    private Subscription subscription;

    private void setupViews() {
        ensureToolbar();
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Fires when the list settles with the last visible row within two
                            // rows of the end: with 20 items, position 18 or 19 triggers a load.
                            if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2
                                    && hasNextPage) {
                                loadNextPage();
                            }
                        }
                    }
                }
        );

        adapter = new NotificationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setFooterShown(isRefreshing);
        loadFirstPage();

        emptyView = findView(R.id.hintEmpty);
    }

    private void loadFirstPage() {
        if (isRequesting) {
            showToast(R.string.info_request_ongoing);
        } else {
            isRequesting = true;
            // A null cursor asks for the first page.
            addSubscription(PushNotificationManager.getInstance()
                    .fetchNotifications(isRefreshing, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber<List<NotificationResponse>>() {
                        @Override
                        public void onNext(List<NotificationResponse> items) {
                            if (adapter != null) {
                                // setNotifications replaces the list, unlike appendNotifications
                                // in loadNextPage.
                                adapter.setNotifications(items);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            isRequesting = false;
                            // Marking all as read happens only after the first page completes, not
                            // after an error or a later page.
                            markAllRead();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isRequesting = false;
                        }
                    })
            );
        }
    }

    private void loadNextPage() {
        if (isRequesting) {
            showToast(R.string.info_request_ongoing);
        } else {
            isRequesting = true;
            addSubscription(PushNotificationManager.getInstance()
                    .fetchNotifications(isRefreshing, adapter.lastNotification())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber<List<NotificationResponse>>() {
                        @Override
                        public void onNext(List<NotificationResponse> items) {
                            // The empty hint shows only when this page is empty and the adapter
                            // holds nothing.
                            if (!isRefreshing && items.size() == 0
                                    && adapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            if (adapter != null) {
                                adapter.appendNotifications(items);
                            }
                            // An empty page stops the scroll listener from asking for more.
                            if (items.size() == 0 && !isRefreshing) {
                                hasNextPage = false;
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            isRequesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isRequesting = false;
                        }
                    })
            );
        }
    }

    private void markAllRead() {
        // The response is ignored; errors are handled by ApiErrorSubscriber.
        PushNotificationManager.getInstance().markAllNotificationsRead()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Success>() {
                    @Override
                    public void onNext(Success success) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupViews();
        setTitleRes(R.string.title_notification);
    }

    @Override
    protected void onStart() {
        super.onStart();
        subscription = RxBus.defaultBus.toObservable(NotificationAdapter.ClickEvent.class)
                .subscribe(new Action1<NotificationAdapter.ClickEvent>() {
                    @Override
                    public void call(NotificationAdapter.ClickEvent clickEvent) {
                        // A click re-arms paging and fetches the page after the last shown item.
                        hasNextPage = true;
                        isRefreshing = false;
                        adapter.setFooterShown(false);
                        loadNextPage();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The subscription is made in onStart and released here, so clicks are handled only
        // between start and stop.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
