/*
 * Shows the user's favorites. setupViews connects pull-to-refresh, scroll paging and an empty
 * state whose button restarts MainActivity as a new task. loadFirstPage and loadNextPage fetch
 * favorites through ShareManager, drop items whose topic id is null and pass the rest to the
 * adapter. Paging is keyed by the last loaded item's created-at time and id, not by a page number.
 * Both loads share loadSubscription, and between onStart and onStop two bus subscriptions show
 * posted dialogs and reveal the empty state.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.FavoriteItem;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.adapter.CollectedShareAdapter;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.MessageHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.List;

public class CollectionActivity extends BaseToolbarActivity {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private CollectedShareAdapter adapter;

    /**
     * Holds the empty-state hint and a back-to-home button. It is shown when a refresh returns
     * nothing or when the bus posts event_empty_list.
     */
    private ViewGroup emptyHolder;

    /**
     * The one load in progress, either the first page or a next page. While it is still
     * subscribed, any other load is refused with a toast.
     */
    private Subscription loadSubscription;
    private Subscription eventSubscription;
    private Subscription emptySubscription;

    /**
     * Set to false when a next page is empty after filtering, which stops scroll paging until a
     * refresh sets it again.
     */
    private boolean hasMore = true;

    private void setupViews() {
        setTitleText("收藏");
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectedShareAdapter(new GuideHelper(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops near the end. For example, with 10 rows, a last
                // visible position of 8 or 9 triggers it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && layoutManager.findLastVisibleItemPosition()
                        >= adapter.getItemCount() - 2) {
                    loadNextPage();
                }
            }
        });
        emptyHolder = (ViewGroup) findView(R.id.empty_holder);
        ((TextView)emptyHolder.findViewById(R.id.error_hint)).setText("哎呀~还没有收藏话题呢");
        TextView nextButton = (TextView)emptyHolder.findViewById(R.id.next_btn);
        nextButton.setText("返回首页");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectionActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK discards the current task, this activity
                // included, and starts MainActivity as the root of a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        loadFirstPage();
    }

    private void loadFirstPage() {
        if(loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        hasMore = true;
        // Turns the spinner on by hand so that the first load from setupViews shows it too, not
        // only a pull gesture.
        refreshLayout.setRefreshing(true);
        // Passes null for both paging values, whereas loadNextPage passes the created-at time and
        // id of the last item in the adapter.
        loadSubscription = ShareManager.getInstance().getFavorites(null, null)
                .flatMap(new Func1<List<FavoriteItem>, Observable<FavoriteItem>>() {
                    @Override
                    public Observable<FavoriteItem> call(List<FavoriteItem> items) {
                        return Observable.from(items);
                    }
                })
                .filter(new Func1<FavoriteItem, Boolean>() {
                    @Override
                    public Boolean call(FavoriteItem favoriteItem) {
                        return favoriteItem.getTopic().getId() != null;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ApiErrorSubscriber<List<FavoriteItem>>() {
                    @Override
                    public void onNext(List<FavoriteItem> items) {
                        adapter.setItems(items);
                        if(items.size() == 0) {
                            emptyHolder.setVisibility(View.VISIBLE);
                        } else {
                            emptyHolder.setVisibility(View.GONE);
                        }
                    }
                });
        addSubscription(loadSubscription);
    }

    private void loadNextPage() {
        // First-page and page requests are both tracked in loadSubscription, so only one runs at
        // a time.
        if(loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        refreshLayout.setRefreshing(true);
        // Continues from the last item the adapter holds, using its created-at time and id as the
        // cursor.
        loadSubscription = ShareManager.getInstance().getFavorites(adapter.getLastCreatedAt(), adapter.getLastId())
                .flatMap(new Func1<List<FavoriteItem>, Observable<FavoriteItem>>() {
            @Override
            public Observable<FavoriteItem> call(List<FavoriteItem> items) {
                return Observable.from(items);
            }
        }).filter(new Func1<FavoriteItem, Boolean>() {
            @Override
            public Boolean call(FavoriteItem favoriteItem) {
                return favoriteItem.getTopic().getId() != null;
            }
        })
        .toList().observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate(new Action0() {
            @Override
            public void call() {
                refreshLayout.setRefreshing(false);
            }
        })
        .subscribe(new ApiErrorSubscriber<List<FavoriteItem>>() {
            @Override
            public void onNext(List<FavoriteItem> items) {
                // Emptiness is checked after the topic-id filter, so a page where every item lacks
                // a topic id also ends paging.
                if(items.size() == 0) {
                    hasMore = false;
                }
                adapter.appendItems(items);
            }
        });
        addSubscription(loadSubscription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each dialog posted through MessageHelper is shown on the support fragment manager under
        // its own tag.
        eventSubscription = MessageHelper.observeDialogMessages(RxBus.defaultBus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DialogFragment>() {
                    @Override
                    public void call(DialogFragment dialogFragment) {
                        dialogFragment.show(getSupportFragmentManager()
                                , dialogFragment.getTag());
                    }
                });
        // Receives every String posted on the default bus and reacts only to event_empty_list,
        // showing the empty holder without reloading.
        emptySubscription = RxBus.defaultBus.toObservable(String.class)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return s.equals("event_empty_list");
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        emptyHolder.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart creates both bus subscriptions again each time, so they are released here; no
        // dialogs or empty-state events are handled while the activity is stopped.
        if(eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        if(emptySubscription != null && !emptySubscription.isUnsubscribed()) {
            emptySubscription.unsubscribe();
        }
    }
}
