/*
 * Shows one group's pending shares as a paged list, fetching the group's info before each page and
 * attaching it to every item. Arguments must be applied before any event arrives, because the two
 * registered event handlers use the FlyingItemListHelper that applyArguments builds. That helper
 * feeds items into the list from flying-item events and is reset on the first load and on each
 * data load. Row taps open an author or leader menu (send now, edit, delete), retry a failed item,
 * or show the author's auth card.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.event.EditResultEvent;
import com.veltadex.onigiri.event.FlyingRemoveEvent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareResponseWithoutUser;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.adapter.AdapterBase;
import com.veltadex.onigiri.ui.adapter.DataList;
import com.veltadex.onigiri.ui.adapter.QuestionAdapter;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.adapter2.TimedTextHolder;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.FlyingItemListHelper;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimedShareListFragment extends PagedListFragment<ShareDetail, TimedTextHolder> {

    /**
     * Read from the "id" argument and passed as the group id to every GroupManager and
     * ShareManager call here.
     */
    private long userId;

    /**
     * Built in applyArguments and used by both event handlers and by each list load.
     */
    private FlyingItemListHelper flyingHelper;
    /**
     * Starts from the group cache and is replaced by the fresh info fetched before each page.
     */
    private GroupInfo userProfile;
    /**
     * Passed with each flying item to addFlyingItem; both start at -1.
     */
    private int lastPosition = -1;
    private int firstPosition = -1;

    /**
     * Created once, for the first view, in onViewCreated, and used when the author badge is
     * tapped.
     */
    private GuideHelper authorCardHelper;

    public TimedShareListFragment() {
    }

    /**
     * The id is stored under "id". applyArguments reads it back and falls back to 0 when the key is
     * absent.
     */
    public static TimedShareListFragment newInstance(long userId) {
        Bundle arguments = new Bundle();
        TimedShareListFragment fragment = new TimedShareListFragment();
        arguments.putLong("id", userId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both handlers dereference flyingHelper, which applyArguments creates. No event may be
        // delivered before the arguments have been read.
        registerFlyEvents();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (authorCardHelper == null) {
            authorCardHelper = new GuideHelper(view);
        }
    }

    /**
     * Uses request code 20012, the same one the status tap uses for a checked item.
     */
    private void editShare(ShareDetail shareItem) {
        ShareCard shareCard = shareItem.getCard();
        ShareManager.getInstance().cacheShareCard(shareCard);
        startActivityForResult(PostShareActivity.newEditAppointmentIntent(getActivity(), shareItem.getId(), true), 20012);
    }

    /**
     * Authors get send now, edit and delete; leaders get only delete; anyone else gets no dialog.
     * Each entry re-reads the row at position when tapped, instead of using currentItem.
     */
    private void showItemMenu(final ShareDetail currentItem, final int position) {
        BottomListMenuDialog.Builder menuBuilder = new BottomListMenuDialog.Builder();
        if (currentItem.isAuthor()) {
            menuBuilder.addItem("现在发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDetail shareItem = adapter.getItem(position);
                    sendShare(shareItem.getId(), position);
                }
            });
            menuBuilder.addItem("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDetail shareItem = adapter.getItem(position);
                    editShare(shareItem);
                }
            });
            menuBuilder.addItem("删除", getResources().getColor(R.color.dialog_button_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDetail shareItem = adapter.getItem(position);
                    deleteShare(shareItem.getId(), position);
                }
            });
        } else if (currentItem.isLeader()) {
            menuBuilder.addItem("删除", getResources().getColor(R.color.dialog_button_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDetail shareItem = adapter.getItem(position);
                    deleteShare(shareItem.getId(), position);
                }
            });
        } else {
            return;
        }

        menuBuilder.build().showDialog(getActivity());
    }

    /**
     * On success, the row at the position captured when the menu opened is removed, and the empty
     * state is refreshed.
     */
    private void deleteShare(int id, final int position) {
        ShareManager.getInstance().deleteShareWithEvent(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<ShareResponseWithoutUser>() {
                    public void onSuccess(ShareResponseWithoutUser shareResponse) {
                        ToastUtils.showToast("删除成功");
                        adapter.removeAt(position);
                        updateEmptyState();
                    }

                    @Override
                    public void onNext(ShareResponseWithoutUser shareResponse) {
                        onSuccess(shareResponse);
                    }
                });
    }

    /**
     * Publishes the share now and, on success, removes its row from this pending list, as
     * deleteShare does.
     */
    private void sendShare(int id, final int position) {
        ShareManager.getInstance().publishShare(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Success>() {
                    public void onSuccess(Success success) {
                        ToastUtils.showToast("发送成功");
                        adapter.removeAt(position);
                        updateEmptyState();
                    }

                    @Override
                    public void onNext(Success success) {
                        onSuccess(success);
                    }
                });
    }

    /**
     * The remove event adds its item to the list only when the helper matches it. The edit-result
     * event is passed on with its success and notify flags only when it matches this group.
     */
    private void registerFlyEvents() {
        requestApi(FlyingRemoveEvent.class, new Action1<FlyingRemoveEvent>() {
            @Override
            public void call(FlyingRemoveEvent event) {
                Logger.logInfo("flyTest", "TimedShareList onAppEvent NewFlyingItemEvent");
                if (flyingHelper.matchesEvent(event)) {
                    Logger.logInfo("flyTest", "TimedShareList onAppEvent NewFlyingItemEvent checked");
                    flyingHelper.addFlyingItem(event.item, firstPosition, lastPosition);
                }
            }
        });
        requestApi(EditResultEvent.class, new Action1<EditResultEvent>() {
            @Override
            public void call(EditResultEvent event) {
                Logger.logInfo("flyTest", "TimedShareList onAppEvent FlyingItemStateEvent id=" + event.item.id);
                if (flyingHelper.matchesGroup(event)) {
                    flyingHelper.onFlyingBack(event.success, event.hasNotify, event.item);
                }
            }
        });
    }

    @Override
    protected void applyArguments(@NonNull Bundle arguments) {
        // A missing "id" gives 0.
        userId = arguments.getLong("id", 0);

        userProfile = GroupManager.getInstance().getCachedGroupItem(userId);
        // The helper's getAdapter casts the list adapter to DataList, and isSameItem matches a
        // pending entry to a row by share id.
        flyingHelper = new FlyingItemListHelper<ShareDetail>(3, userId) {
            @Override
            public DataList<ShareDetail> getAdapter() {
                return (DataList<ShareDetail>) adapter;
            }

            @Override
            public boolean isSameItem(int pendingId, ShareDetail itemData) {
                return itemData.getId() == pendingId;
            }
        };
    }

    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder holder, int pos, View view, float rx, float ry) {
        switch (view.getId()) {
            case R.id.share_status:
                ShareDetail shareItem = adapter.getItem(pos);
                // The status tap acts only for items that FlyingItemManager reports as failed at
                // that position. A checked item reopens the editor; a positive id retries the
                // share; a negative id fetches the card again; id 0 does nothing.
                if (FlyingItemManager.getInstance().isFlyFailed(shareItem.getPosition(), "share_status_click")) {
                    if (shareItem.isChecked()) {
                        ShareCard shareCard = shareItem.getCard();
                        ShareManager.getInstance().cacheShareCard(shareCard);
                        startActivityForResult(PostShareActivity.newEditAppointmentIntent(getActivity(), shareItem.getId(), true), 20012);
                    } else if (shareItem.getId() > 0) {
                        ToastUtils.showToast("开始重试");
                        retryShare(shareItem.getPosition(), shareItem.getId());
                    } else if (shareItem.getId() < 0) {
                        ToastUtils.showToast("开始重试");
                        fetchShareCard(shareItem.getPosition());
                    }
                }
                break;
            case R.id.more_holder:
                // Opens the per-item menu, whose entries depend on whether the user is author or
                // leader.
                ShareDetail currentItem = adapter.getItem(pos);
                showItemMenu(currentItem, pos);
                break;
            case R.id.author_auth_holder:
            case R.id.author_auth:
                ShareDetail item = adapter.getItem(pos);
                // Tapping the author badge shows the member auth card below it.
                authorCardHelper.with(new GuideHelper.MemberAuthGuide(item.getAuthorTitle()))
                        .setPersistent().setTargetView(view).finish();
                break;
        }
    }

    @Override
    protected Observable<Response<List<ShareDetail>>> fetchPage(final int page, final int pageSize) {
        // Group info is fetched first so every item on the page carries the latest group as its
        // source. The share request uses a page size of 30.
        return GroupManager.getInstance().fetchGroupItem(userId).flatMap(new Func1<GroupInfo, Observable<Response<List<ShareItem>>>>() {
            @Override
            public Observable<Response<List<ShareItem>>> call(GroupInfo groupProfile) {
                userProfile = groupProfile;

                return ShareManager.getInstance().getGroupSharePublishes(null, userId, page, 30);
            }
        }).map(new Func1<Response<List<ShareItem>>, Response<List<ShareDetail>>>() {
            @Override
            public Response<List<ShareDetail>> call(Response<List<ShareItem>> response) {
                Response<List<ShareDetail>> newResponse;
                // A successful page is turned into ShareDetail rows, and the raw HTTP response is
                // kept. A failed page keeps its status code and error body, so the base class sees
                // the same outcome.
                if (response.isSuccessful()) {
                    List<ShareDetail> shareList = new ArrayList<ShareDetail>();
                    List<ShareItem> shareItems = response.body();
                    for (ShareItem share : shareItems) {
                        ShareDetail shareDetail = new ShareDetail(share);
                        shareDetail.setGroupSource(userProfile);

                        shareList.add(shareDetail);
                    }
                    newResponse = Response.success(shareList, response.raw());
                } else {
                    newResponse = Response.error(response.code(), response.errorBody());
                }

                return newResponse;
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();

        // Resets the helper with an empty list before the first page arrives.
        flyingHelper.onListRefresh(new ArrayList<ShareDetail>());
    }

    @Override
    protected void onDataLoaded(List<ShareDetail> shares) {
        Logger.logInfo("flyTest", "TimedShare onRefreshed size=" + shares.size());
        if (shares.size() > 0) {
            Logger.logInfo("flyTest", "TimedShare onRefreshed first=" + shares.get(0).getId());
        }
        // The helper sees the loaded shares before the head check runs.
        flyingHelper.onListRefresh(shares);
        removeDuplicateHead();
    }

    /**
     * Compares only positions 0 and 1: rows with ids [42, 42, 17] become [42, 17], while [42, 17,
     * 42] is left as it is.
     */
    private void removeDuplicateHead() {
        ShareDetail first = adapter.getItem(0);
        ShareDetail second = adapter.getItem(1);
        if (first != null && second != null && (first.getId() == second.getId())) {
            adapter.removeAt(1);
        }
    }

    /**
     * Runs on the IO scheduler and does nothing with the result; errors go to ApiErrorSubscriber's
     * handling.
     */
    public void retryShare(int position, int shareId) {
        ShareManager.getInstance().retryShare(userId, position, shareId)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiErrorSubscriber<ShareResponse>() {
                    public void onSuccess(ShareResponse response) {

                    }

                    @Override
                    public void onNext(ShareResponse response) {
                        onSuccess(response);
                    }
                });
    }

    /**
     * Used for failed items with negative ids, which have no server share to retry; the call is by
     * group and position.
     */
    public void fetchShareCard(int position) {
        ShareManager.getInstance().retryGroupShare(userId, position)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiErrorSubscriber<ShareCard>() {
                    public void onSuccess(ShareCard card) {

                    }

                    @Override
                    public void onNext(ShareCard card) {
                        onSuccess(card);
                    }
                });
    }

    /**
     * Each item row inflates item_share_simple into a TimedTextHolder; createItemViewHolder just
     * delegates to createViewHolder.
     */
    private class ShareViewHolderFactory extends QuestionAdapter {
        public TimedTextHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            TimedTextHolder holder = new TimedTextHolder(
                    inflater.inflate(R.layout.item_share_simple, parent, false), 4);
            return holder;
        }

        @Override
        public BaseViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return createViewHolder(inflater, parent);
        }
    }

    @Override
    @NonNull
    protected RefreshListFragment<AdapterBase<ShareDetail, TimedTextHolder>>.Builder buildEmptyState() {

        // Sets up the list: this factory as adapter, pull to refresh, a vertical linear layout,
        // the toolbar title and the text shown when no pending posts are left.
        return new Builder()
                .setAdapter(new ShareViewHolderFactory())
                .setRefreshEnabled(true)
                .setLayoutManager(new LinearLayoutManager(getActivity()))
                .setToolbarTitle("待发送")
                .setEmptyText("还没有等待发布的帖子");
    }
}
