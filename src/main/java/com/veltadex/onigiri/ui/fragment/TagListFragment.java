/*
 * Shows the tags of one tag group in a pull-to-refresh list and handles add, edit and delete
 * actions for them. The group id comes from the fragment arguments. onStart subscribes to
 * TagActionEvent on RxBus and reloads the list, and onStop unsubscribes. Bus events open
 * TagInputDialog or DeleteConfirmDialog, and each successful create, update or delete calls
 * loadTags again. The refreshing flag stops pull-to-refresh from starting a second load while one
 * is in flight.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.TagActionEvent;
import com.veltadex.onigiri.manager.TagManager;
import com.veltadex.onigiri.ui.adapter.TagListAdapter;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.TagInputDialog;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TagListFragment extends BaseFragment {


    /**
     * The id is stored both on the field and in the arguments. Arguments survive fragment
     * recreation, while the field does not.
     */
    public static TagListFragment newInstance(long tagGroupId) {
        TagListFragment fragment = new TagListFragment();
        fragment.tagGroupId = tagGroupId;
        Bundle args = new Bundle();
        args.putLong("tag_group_id", tagGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_tag_list;
    }

    /**
     * The field value is the fallback when the argument is missing.
     */
    @Override protected void initViews() {
        if (getArguments() != null) {
            tagGroupId = getArguments().getLong("tag_group_id", tagGroupId);
        }
        setUpViews();
    }

    /**
     * The list reloads every time the fragment starts, and tag events are handled only between
     * onStart and onStop.
     */
    @Override public void onStart() {
        super.onStart();
        subscribeTagEvents();
        refresh(true);
    }

    @Override public void onStop() {
        super.onStop();
        unsubscribeTagEvents();
    }

    RecyclerView tagRecyclerView;
    TagListAdapter tagAdapter;
    public long tagGroupId;
    // 是否正在刷新
    private boolean refreshing;
    private SwipeRefreshLayout refreshLayout;
    private Subscription tagSubscription;

    private void setUpViews() {
        setToolbarTitle();
        bindViews();
    }

    private void setToolbarTitle() {
        setTitleById(R.id.toolbar, "标签管理");
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A swipe goes through refresh, so it is ignored while a load is in flight.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh(true);
            }
        });
        tagRecyclerView = (RecyclerView) findView(R.id.taglist);
        tagAdapter = new TagListAdapter();
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        tagRecyclerView.setLayoutManager(mLayoutManager);
        tagRecyclerView.setAdapter(tagAdapter);

    }

    /**
     * Only one load may be outstanding. A second request is just logged. The flag is cleared when
     * loadTags' request succeeds or fails.
     */
    private void refresh(boolean showProgress) {
        if (refreshing) {
            Logger.logInfo("ShareListFragment", "refresh before last refresh come back");
        } else {
            if (showProgress) {
                refreshLayout.setRefreshing(true);
            }
            refreshing = true;
            loadTags();
        }
    }

    /**
     * The reference is nulled so a second call is a no-op.
     */
    private void unsubscribeTagEvents() {
        if (tagSubscription != null) {
            tagSubscription.unsubscribe();
            tagSubscription = null;
        }
    }

    /**
     * Delivered on the main thread because the handlers show dialogs.
     */
    private void subscribeTagEvents() {
        tagSubscription = RxBus.defaultBus.toObservable(TagActionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TagActionEvent>() {
                    @Override public void call(TagActionEvent tagActionEvent) {
                        onTagAction(tagActionEvent);
                    }
                });
    }


    /**
     * ADD and EDIT open the same input dialog, which decides what to do from the action. Unknown
     * actions are ignored.
     */
    private void onTagAction(TagActionEvent tagActionEvent) {
        switch (tagActionEvent.action) {
            case "ADD_ACTION": {
                showTagDialog(tagActionEvent);
            }
            break;
            case "DELETE_ACTION": {
                showDeleteConfirm(tagActionEvent.tag);
            }
            break;
            case "EDIT_ACTION": {
                showTagDialog(tagActionEvent);
            }
            break;
            default:
                break;
        }
    }


    /**
     * The dialogs call this directly and skip refresh's guard. The callbacks still hide the
     * spinner and clear refreshing.
     */
    private void loadTags() {
        final TagManager tagManager = TagManager.getInstance();
        tagManager.getGroupTags(tagGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<List<TagResponse>>() {
                    @Override public void onNext(List<TagResponse> tagResponses) {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        // The cast requires getGroupTags to emit an ArrayList; any other List
                        // type throws ClassCastException.
                        tagAdapter.setTags((ArrayList<TagResponse>) tagResponses);
                    }

                    // Resets the UI state before handing the error to ApiErrorSubscriber.
                    @Override public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        super.onError(e);
                    }
                });
    }

    /**
     * The dialog returns an event whose action selects createTag (name only) or updateTag (the
     * whole tag). The dialog is dismissed only in onNext, so it stays open when the request fails.
     */
    private void showTagDialog(final TagActionEvent tagActionEvent) {
        TagInputDialog tagDialog = TagInputDialog.newInstance("添加标签", tagActionEvent);
        tagDialog.setListener(new TagInputDialog.OnTagSubmitListener() {
            @Override public void onTagSubmitted(final TagInputDialog dialog, TagActionEvent t) {
                TagManager tagManager = TagManager.getInstance();
                if (TextUtils.equals(t.action, "ADD_ACTION")) {
                    tagManager.createTag(tagGroupId, t.tag.getName())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<TagResponse>() {
                                @Override public void onNext(TagResponse tagResponse) {
                                    dialog.dismiss();
                                    loadTags();
                                }
                            });
                } else if (TextUtils.equals(t.action, "EDIT_ACTION")) {
                    tagManager.updateTag(t.tag)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<TagResponse>() {
                                @Override public void onNext(TagResponse tagResponse) {
                                    dialog.dismiss();
                                    loadTags();
                                }
                            });
                }
            }
        });
        tagDialog.show(getFragmentManager(), "add");
    }

    /**
     * The tag id is narrowed with intValue for deleteTag. The confirm dialog closes as soon as the
     * request starts, and the list reloads only if the delete succeeds.
     */
    private void showDeleteConfirm(final TagResponse tag) {
        final DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                TagManager.getInstance().deleteTag(tagGroupId, tag.getId().intValue())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiErrorSubscriber<Success>() {
                            @Override
                            public void onNext(Success success) {
                                loadTags();
                            }
                        });

                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "delete");

    }


}
