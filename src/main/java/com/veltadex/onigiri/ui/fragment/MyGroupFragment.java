/*
 * Shows the user's groups in a paged list with pull-to-refresh. onFirstLoad fetches a page through
 * loadGroups and replaces the adapter contents, updates the empty view and refreshes the unread
 * count. onRefresh fetches with the current offset and appends the result. GroupEvents received
 * through requestApi update a single row. setUserVisibleHint reloads when GroupManager reports its
 * flag and then clears it. Tapping a row opens that group's share list, and tapping the
 * notification hint opens the notification screen.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.event.GroupEvent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.NotificationActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.adapter.GroupAdapter;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class MyGroupFragment extends RefreshListFragment<GroupAdapter> {

    public static MyGroupFragment newInstance() {
        return new MyGroupFragment();
    }

    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder holder, int which, View view, float x, float y) {

        // Taps are ignored while the adapter is loading, so placeholder rows never resolve to a
        // group.
        if (adapter.isLoading()) return;

        switch (view.getId()) {
            // Opening the notification screen also resets the unread count, so the hint clears
            // right away.
            case R.id.notification_hint_holder:
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getActivity(), NotificationActivity.class));
                    PushNotificationManager.getInstance().clearUnreadCount();
                }
                break;

            default:
                // Any other child view counts as a group row. which indexes the adapter through
                // groupAt.
                Intent intent = ShareListActivity.newIntent(getActivity(), adapter.groupAt(which).getGroupId());
                startActivity(intent);

                StatisticsManager.getInstance().trackEvent("club_enter_clublist");
        }
    }

    /**
     * Offset and limit pass straight to GroupManager. It is protected, so a subclass can supply
     * another source with the same paging.
     */
    protected Observable<Response<List<GroupResponse>>> loadGroups(int offset, int limit) {
        return GroupManager.getInstance().getGroups(offset, limit);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Bottom padding leaves a gap after the last item, the same size as the item gap.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.my_group_item_gap));

        // Placeholders show until the first response, when setGroups replaces them.
        adapter.showPlaceholders();

        //收到群组事件时更新对应的群组
        requestApi(GroupEvent.class, new Action1() {
            // An event without a group is ignored. Otherwise the group is wrapped in a GroupInfo
            // and the row found by indexOfGroup(groupId) is updated, with 1 as the last argument.
            public void call(GroupEvent groupEvent) {
                if (groupEvent.group != null) {
                    GroupInfo info = new GroupInfo();
                    info.setGroup(groupEvent.group);

                    adapter.updateGroup(adapter.indexOfGroup(groupEvent.groupId), info, 1);
                }
            }

            @Override
            public void call(Object o) {
                call((GroupEvent) o);
            }
        });
    }

    @NonNull
    @Override
    protected Builder buildEmptyState() {

        // The adapter is created here with the empty-state builder. The empty action opens
        // MainActivity with the extra "index" set to 2.
        return new Builder()
                .setAdapter(new GroupAdapter())
                .setEmptyText("哎呀~\n还没加入任何饭团呢")
                .setEmptyIcon(R.drawable.bad_dog)
                .setEmptyAction("发现饭团", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The click can arrive after the fragment is detached or the activity is
                        // closing, so no intent is started then.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onFirstLoad() {
        loadGroups(getPageOffset(), getPageSize())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {

                        // doAfterTerminate runs after both success and error, so the spinner
                        // always stops and the unread count is refreshed in either case.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        //刷新消息中心未读消息数
                        PushNotificationManager.getInstance().refreshUnreadCount();
                    }
                }).subscribe(new ApiErrorSubscriber() {

            public void handleResponse(Response<List<GroupResponse>> response) {

                final List<GroupResponse> data = response.body();

                // Replaces the whole list, unlike appendGroups in onRefresh.
                adapter.setGroups(data);

                // Paging state is set from this response before onPageLoaded receives the data.
                setTotalPages(parseTotalPage(response));
                onPageLoaded(data);

                // Only the first load updates the empty view. onRefresh leaves it as it is.
                updateEmptyState();
            }

            @Override
            public void onNext(Object o) {
                handleResponse((Response<List<GroupResponse>>) o);
            }
        });

        StatisticsManager.getInstance().trackEvent("home_refresh_clublist");
    }

    @Override
    protected void onRefresh() {

        // Unlike onFirstLoad, there is no doAfterTerminate here, so this path neither stops the
        // spinner nor refreshes the unread count.
        loadGroups(getPageOffset(), getPageSize())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber() {

                    public void handleResponse(Response<List<GroupResponse>> response) {

                        final List<GroupResponse> data = response.body();

                        adapter.appendGroups(data);

                        setTotalPages(parseTotalPage(response));
                        onPageLoaded(data);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((Response<List<GroupResponse>>) o);
                    }
                });

        StatisticsManager.getInstance().trackEvent("home_load_clublist");
    }

    @Override
    public void updateEmptyState() {
        // Clears the loading flag. The empty view shows when the RecyclerView has no adapter or
        // the adapter reports zero items.
        loading = false;

        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            emptyView.hide();
        } else {
            emptyView.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads only when the page becomes visible and GroupManager's flag is set. The flag is
        // cleared right after, so later visibility changes do not reload again.
        if (isVisibleToUser && GroupManager.getInstance().isSubscribed()) {
            onFirstLoad();

            //重置数据状态
            GroupManager.getInstance().clearSubscribed();
        }
    }
}
