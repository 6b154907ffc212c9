/*
 * Shows a group's questions in a pull-to-refresh list and also shows locally posted questions that
 * are still being sent. The list works in one of two modes, and the enabled state of the refresh
 * layout records which one is active. When a positive question id is passed in, the refresh layout
 * starts disabled and batches are fetched around anchor ids, upward and downward. Otherwise
 * numbered pages are fetched. Every load shares one loading flag, so only one request runs at a
 * time. Pending questions carry negative ids and are tracked in a map from id to adapter index,
 * which is kept in step through bus events.
 */
package com.veltadex.onigiri.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.QuestionApi;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.FlyingBackEvent;
import com.veltadex.onigiri.event.GroupChangeEvent;
import com.veltadex.onigiri.event.QuestionAddEvent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.adapter.UnansweredQuestionAdapter;
import com.veltadex.onigiri.ui.adapter2.QuestionHolder;
import com.veltadex.onigiri.ui.dialog.IgnoreQuestionDialog;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QuestionListFragment extends RxLifecycleFragment {

    /**
     * Its enabled state also decides the mode: while it is disabled, isAnchorMode() is true and
     * scrolling loads by anchor id.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UnansweredQuestionAdapter adapter;

    /**
     * Last page number loaded in page mode. It is set to 1 by the initial load and by refresh, and
     * it only advances after a page request succeeds.
     */
    private int page;
    /**
     * Page count parsed from the last first-page response; loadMoreByPage compares page against
     * it.
     */
    private int totalPages;
    /**
     * Becomes true once a batch is short (fewer than 20) or the last page has arrived, and while
     * it is true both load-more methods return early. refresh() clears it.
     */
    private boolean hasMore;
    /**
     * Set before any request starts and cleared in doAfterTerminate, so overlapping loads are
     * skipped rather than queued.
     */
    private boolean loading;

    /**
     * A positive value here turns on anchor mode. The default of -1 also counts as "no anchor" in
     * requestByAnchor.
     */
    private int questionId = -1;
    private long groupId;

    /**
     * True once nothing older is left above the first item, so the scroll listener stops calling
     * loadPreviousByAnchor.
     */
    private boolean reachedTop;

    /**
     * Maps the negative id of each pending question to its adapter position, so results for that
     * question can be applied to the correct row.
     */
    private SparseIntArray flyIdToIndex = new SparseIntArray();
    /**
     * Ids of pending questions that have been inserted into the adapter. Its size is taken as the
     * number of rows those questions occupy at the top of the list.
     */
    private List<Integer> flyingIds = new ArrayList<>();

    /**
     * Only the bundle is set here. readArguments() reads group_id and question_id back when the
     * views are built.
     */
    public static QuestionListFragment newInstance(long groupId, int questionId) {
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);
        args.putInt("question_id", questionId);

        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_list;
    }

    /**
     * Handles the result of sending one pending question. On success the question's mapping is
     * dropped and its row is updated with the server copy. On failure the row only gets a change
     * notification carrying a payload.
     */
    public void onFlyingBack(int flyId, FlyingBackEvent event) {
        boolean isSuccess = event.success;
        boolean updateOnly = event.updateOnly;
        QuestionResponse question = event.question;
        // Gives -1 when this question was never mapped, for example when it was added while
        // another group was showing.
        int index = flyIdToIndex.get(flyId, -1);
        Logger.logInfo("flyQuestionTest", "onFlyingBack flyId=" + flyId + " index=" + index);
        if (isSuccess) {
            Logger.logInfo("flyQuestionTest", "onFlyingBack success flyId2Index index=" + flyIdToIndex.indexOfKey(flyId));
            Logger.logInfo("flyQuestionTest", "onFlyingBack success aborningInAdapter.size=" + flyingIds.size());
            if (flyId < 0) {
                // Integer.valueOf makes this call remove by value. A plain int would pick the
                // remove(int index) overload and remove by position.
                flyingIds.remove(Integer.valueOf(flyId));
            }
            flyIdToIndex.delete(flyId);
            if (index > -1) {
                if (flyId < 0) {
                    Logger.logInfo("flyQuestionTest", "onFlyingBack success aborningInAdapter.size2=" + flyingIds.size());
                    // This count is taken after the removal, so it equals the number of questions
                    // still pending. The posted question is placed directly below them. For
                    // example, with pending rows at 0 and 1 and row 1 succeeding, one id remains
                    // and the question is placed at index 1.
                    int notifyFromIndex = flyingIds.size();
                    Logger.logInfo("flyQuestionTest", "notifyNewItemChanged targetIndex=" + notifyFromIndex + " index=" + index);
                    adapter.moveOrSetItem(index, notifyFromIndex, question);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
            // Rebuilds the index map from the manager's current list of shared items, so positions
            // stay right after rows have moved.
            bindFlyingIds(ShareManager.getInstance().getSharedItems(groupId));
        } else {
            Logger.logInfo("flyQuestionTest", "onFlyingBack failed index=" + index);
            if (index > -1) {
                // An update-only failure refreshes the row, using the new question if the event
                // carries one. Any other failure uses a different payload, which the adapter uses
                // to tell the two cases apart.
                if (updateOnly) {
                    if (event.question != null) {
                        adapter.setItem(index, event.question, 1);
                    } else {
                        adapter.notifyItemChanged(index, 1);
                    }
                } else {
                    adapter.notifyItemChanged(index, 3);
                }
            }
        }
    }

    /**
     * Only negative ids are treated as pending. Any other id is ignored.
     */
    public void addFlyingItem(QuestionResponse question) {
        int flyId = question.getId();
        Logger.logInfo("flyQuestionTest", "addFlyingItem flyId=" + flyId);
        if (flyId < 0) {
            insertFlyingQuestion(question, 0);
            // The new row goes in at index 0, so every other pending row moves down one. The new
            // id is bound first and is then skipped by the shift.
            shiftFlyIndexes(flyId, 0);
            onFlyingDone();
        }
    }

    @Override
    protected void initViews() {
        readArguments();

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.list);
        adapter = new UnansweredQuestionAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new QuestionScrollListener());
        recyclerView.addOnItemTouchListener(new QuestionItemTouchListener(getActivity()));

        // Anchor mode starts only when a real question id was passed in. Pulling to refresh would
        // replace the list around that question, so the refresh layout is disabled.
        if (questionId > 0) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Listeners are registered after the first request has started. Events that arrive before
        // this point are not handled here.
        loadInitialData();
        registerEventListeners();
    }

    /**
     * List order is reversed when indexes are assigned: the last shared item maps to 0. For
     * example, ids [-1, -2, -3] become -1→2, -2→1 and -3→0, which matches addFlyingItem putting
     * newer items at the top. Existing entries are overwritten but never cleared.
     */
    private void bindFlyingIds(List<ShareDetail> flyingItems) {
        for (int i = 0; i < flyingItems.size(); i++) {
            int id = flyingItems.get(i).getId();
            if (id < 0) {
                bindFlyIdToIndex(id, flyingItems.size() - 1 - i);
            }
        }
    }


    private class QuestionItemTouchListener extends ItemTouchClickListener<QuestionHolder> {

        public QuestionItemTouchListener(Context context) {
            super(context);
        }

        @Override
        public void onItemClick(QuestionHolder holder, View clickedView, final int position, float x, float y) {
            final QuestionResponse question = adapter.getItem(position);
            // A negative id marks a pending question. Its row only responds to a tap on the status
            // area after sending has failed, and every other tap ends here.
            if (question.getId() < 0) {
                if (GroupManager.getInstance().isFlyFailed(question.getId(), "fragment") &&
                        clickedView.getId() == R.id.status_holder) {
                    // A failed question that is flagged as checked goes to the edit screen, with a
                    // cached copy for that screen to load. An unchecked one is simply sent again.
                    if (question.getIsCheck() != null && question.getIsCheck()) {
                        ShareManager.getInstance().cacheQuestion(question.getId(), question);
                        startActivity(PostShareActivity.newEditQuestionIntent(getActivity(), question.getId()));
                    } else {
                        ToastUtils.showToast("开始重试");
                        retryFlyingQuestion(question.getId());
                    }
                } else if (question.getIsCheck() == null || !question.getIsCheck()) {
                    ToastUtils.showToast("发布中，请稍后再试");
                }
                return;
            }

            GroupInfo groupInfo = GroupManager.getInstance().getCachedGroupItem(groupId);
            boolean isLeader = groupInfo != null && groupInfo.isLeader();
            boolean isQuestionSelf = question.getAuthor() != null && AccountManager.getInstance().isCurrentUser(question.getAuthor().getUid());
            // A link in the question text only fires for a group leader looking at someone else's
            // question.
            final boolean canAnswer = isLeader && !isQuestionSelf;
            if (question.getIsCheck() != null && question.getIsCheck()) {
                switch (clickedView.getId()) {
                    case R.id.question_content:
                        if (clickedView instanceof TextView) {
                            TextView txtView = (TextView) clickedView;
                            // The tap is mapped to a character offset, and the spans covering that
                            // offset are looked up. Wrapping the text in a SpannableStringBuilder
                            // makes getSpans available even when getText() does not return a
                            // Spanned.
                            int off = txtView.getOffsetForPosition(x, y);
                            Spanned spannedText = new SpannableStringBuilder(txtView.getText());
                            ClickableSpan[] link = spannedText.getSpans(off, off, ClickableSpan.class);
                            if (link != null && link.length > 0 && canAnswer) {
                                link[0].onClick(txtView);
                            } else {
                                ToastUtils.showToast("审核中的问题无法回答");
                            }
                        }
                        break;
                    default:
                        ToastUtils.showToast("审核中的问题无法回答");
                        break;
                }
            } else {
                // Checked questions are handled in the branch above, so the answer, up-vote and
                // ignore actions are reached only when isCheck is null or false.
                switch (clickedView.getId()) {
                    case R.id.question_content:
                        if (clickedView instanceof TextView) {
                            TextView txtView = (TextView) clickedView;
                            int off = txtView.getOffsetForPosition(x, y);
                            Spanned spannedText = new SpannableStringBuilder(txtView.getText());
                            ClickableSpan[] link = spannedText.getSpans(off, off, ClickableSpan.class);
                            if (link != null && link.length > 0 && canAnswer) {
                                link[0].onClick(txtView);
                                return;
                            }
                        } else {
                            break;
                        }
                        // a tap outside a link opens the answer page
                    case R.id.unanswered_question_holder:
                        // Permissions are read from a fresh group fetch rather than the cached
                        // copy. Without flag 8 the tap does nothing.
                        GroupManager.getInstance().fetchGroupItem(groupId)
                                .subscribe(new ApiErrorSubscriber<GroupInfo>() {
                                    @Override
                                    public void onNext(GroupInfo group) {
                                        if (group.hasPermission(8)) {
                                            ShareManager.getInstance().cacheQuestion(question.getId(), question);
                                            // Request code 10010 is matched in onActivityResult
                                            // when the answer screen closes.
                                            startActivityForResult(PostShareActivity.newAnswerIntent(getActivity(), groupId, question.getId()), 10010);
                                        }
                                    }
                                });
                        break;
                    case R.id.up_btn:
                        // The new up state is the opposite of the holder's current checked state.
                        setQuestionUp(question, position, !holder.isChecked());
                        break;
                    case R.id.ignore_btn:
                        IgnoreQuestionDialog dialog = IgnoreQuestionDialog.newInstance(question.getId());
                        dialog.setOnIgnoreListener(new IgnoreQuestionDialog.OnIgnoreListener() {
                            @Override
                            public void onIgnore(String reason) {
                                // The item is looked up again when the dialog confirms, not taken
                                // from the tap, but the position is still the one captured at tap
                                // time.
                                ignoreQuestion(position, adapter.getItem(position), reason);
                            }
                        });
                        dialog.show(getChildFragmentManager(), "ignoreQuestion");
                        break;
                }
            }
        }
    }

    /**
     * Nothing is done with the result here. The row is updated only if a FlyingBackEvent arrives
     * for this id.
     */
    public void retryFlyingQuestion(int flyId) {
        GroupManager.getInstance().resendPost(groupId, flyId)
                .subscribe(new ApiErrorSubscriber<QuestionResponse>() {
                    @Override
                    public void onNext(QuestionResponse retriedQuestion) {
                    }
                });
    }

    private void onFlyingDone() {

    }

    private class QuestionScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // Loads run only after scrolling stops and only when the list has items. The bottom
            // check comes first, so a list that shows both ends at once loads more rather than
            // earlier items.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter.getItemCount() > 0) {
                    if (lm.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        // The mode is checked on every scroll, so once loadPreviousByAnchor
                        // re-enables the refresh layout, scrolling to the bottom loads by page
                        // instead.
                        if (isAnchorMode()) {
                            Logger.logInfo("QuestionListFragment", "[onScrollStateChanged]: loadMoreByAnchor!");
                            loadMoreByAnchor();
                        } else {
                            Logger.logInfo("QuestionListFragment", "[onScrollStateChanged]: loadMoreByPage!");
                            loadMoreByPage();
                        }
                    } else if (lm.findFirstVisibleItemPosition() <= 1) {
                        Logger.logInfo("QuestionListFragment", "[onScrollStateChanged]: loadPreByAnchor!");
                        if (!reachedTop) loadPreviousByAnchor();
                    }
                }
            }
            // Image requests are paused only while a fling is settling, and resumed in every other
            // state.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (getActivity() != null)
                    Glide.with(getActivity()).pauseRequests();
            } else {
                if (getActivity() != null)
                    Glide.with(getActivity()).resumeRequests();
            }
        }
    }

    /**
     * The row is always inserted at adapter index 0, while the map entry uses the position
     * argument. The only caller passes 0.
     */
    private void insertFlyingQuestion(QuestionResponse flyingQuestion, int position) {
        bindFlyIdToIndex(flyingQuestion.getId(), position);
        adapter.insertItem(0, flyingQuestion);
        flyingIds.add(flyingQuestion.getId());
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("group_id", -1);
            questionId = args.getInt("question_id", -1);
            // No question id means there is nothing above to fetch, so upward anchor loading is
            // marked finished at once.
            if (questionId == -1) {
                reachedTop = true;
            }
        }
    }

    /**
     * The first load shows the spinner. In anchor mode it fetches the batch around questionId with
     * no direction; otherwise it fetches page 1.
     */
    private void loadInitialData() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[initData]: isDataFlying!");
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        Observable<Response<List<QuestionResponse>>> observable;
        if (isAnchorMode()) {
            observable = requestByAnchor(questionId, null);
        } else {
            page = 1;
            observable = requestPage(page);
        }

        observable.doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // loading has to be cleared before loadPreviousSilently runs, because that
                        // method returns early while the flag is set.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (isAnchorMode()) {
                            loadPreviousSilently();
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
                    @Override
                    public void onNext(Response<List<QuestionResponse>> response) {
                        if (response.isSuccessful()) {
                            List<QuestionResponse> entities = response.body();
                            if (entities != null) {
                                adapter.setItems(entities);
                                totalPages = RefreshListFragment.parseTotalPage(response);
                                if (isAnchorMode()) {
                                    // Anchor batches are 20 long, so a shorter batch means the end
                                    // has been reached. In page mode, a total of one page means
                                    // the same.
                                    hasMore = entities.size() < 20;
                                } else {
                                    hasMore = totalPages == 1;
                                }
                            }
                        } else {
                            onError(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * Pulling to refresh restarts at page 1 and replaces all items. Both limit flags are reset
     * first so later load-more calls can run.
     */
    private void refresh() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[refresh]: isDataFlying!");
            return;
        }
        loading = true;
        hasMore = false;
        page = 1;

        requestPage(page).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // The group is marked read after every refresh, whether or not the request
                        // succeeded.
                        markGroupRead();
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
                    @Override
                    public void onNext(Response<List<QuestionResponse>> response) {
                        if (response.isSuccessful()) {
                            List<QuestionResponse> entities = response.body();
                            adapter.setItems(entities);
                            totalPages = RefreshListFragment.parseTotalPage(response);
                            hasMore = totalPages == 1;
                        } else {
                            onError(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * Fetches the 20 questions above the current first item, using order "up", and shows them at
     * the top.
     */
    private void loadPreviousByAnchor() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[loadPreByAnchor]: isDataFlying!");
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        requestByAnchor(getFirstQuestionId(), true)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                }).subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
            @Override
            public void onNext(Response<List<QuestionResponse>> response) {
                if (response.isSuccessful()) {
                    List<QuestionResponse> entities = response.body();
                    if (entities != null) {
                        adapter.insertItems(0, entities);
                        // Keeps the view near the rows it was showing: with 5 new rows it scrolls
                        // to position 4, the last inserted row, so the old first item sits just
                        // below it.
                        scrollToPosition(entities.size());
                        // A short batch means the top has been reached. Enabling the refresh
                        // layout also takes the list out of anchor mode.
                        if (entities.size() < 20) {
                            reachedTop = true;
                            refreshLayout.setEnabled(true);
                        }
                    }
                } else {
                    onError(new HttpException(response));
                }
            }
        });
    }

    /**
     * An offset of 0 means no rows were inserted, so nothing is scrolled.
     */
    private void scrollToPosition(int offset) {
        if (offset > 0) recyclerView.scrollToPosition(offset - 1);
    }

    /**
     * Does the same job as loadPreviousByAnchor, without the spinner and without scrolling. It
     * runs after the initial anchor load, so earlier questions are already present when the user
     * scrolls up.
     */
    private void loadPreviousSilently() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[loadPreByAnchorSilence]: isDataFlying!");
            return;
        }
        loading = true;
        requestByAnchor(getFirstQuestionId(), true)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                    }
                }).subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
            @Override
            public void onNext(Response<List<QuestionResponse>> response) {
                if (response.isSuccessful()) {
                    List<QuestionResponse> entities = response.body();
                    if (entities != null) {
                        adapter.insertItems(0, entities);
                        if (entities.size() < 20) {
                            reachedTop = true;
                            refreshLayout.setEnabled(true);
                        }
                    }
                } else {
                    onError(new HttpException(response));
                }
            }
        });

    }

    private void loadMoreByAnchor() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[loadMoreByAnchor]: isDataFlying!");
            return;
        }

        // Once a short batch has been seen, no more anchor requests are sent.
        if (hasMore) {
            Logger.logError("QuestionListFragment", "[loadMoreByAnchor]: noMoreData!");
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        requestByAnchor(getLastQuestionId(), false)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
                    @Override
                    public void onNext(Response<List<QuestionResponse>> response) {
                        if (response.isSuccessful()) {
                            List<QuestionResponse> entities = response.body();
                            if (entities != null) {
                                int batchSize = entities.size();
                                // The anchor question can come back as the first item of the
                                // batch. It is dropped so it isn't shown twice.
                                if (!entities.isEmpty() && getLastQuestionId() == entities.get(0).getId()) {
                                    entities.remove(0);
                                }
                                adapter.addItems(entities);
                                boolean previousHasMore = hasMore;
                                // The size is measured before the duplicate is dropped. A batch of
                                // 20 that started with the anchor adds 19 rows and still counts as
                                // full, so loading continues.
                                hasMore = batchSize < 20;
                                // The end-of-list toast appears only when the flag changes to
                                // true, not on every later attempt.
                                if (!previousHasMore && hasMore) {
                                    ToastUtils.showToast("没有更多啦");
                                }
                            }
                        } else {
                            onError(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * Fetches the next numbered page and appends it. Unlike the other loads, it does not show the
     * refresh spinner.
     */
    private void loadMoreByPage() {
        if (loading) {
            Logger.logError("QuestionListFragment", "[loadMoreByPage]: isDataFlying!");
            return;
        }
        if (hasMore) {
            Logger.logError("QuestionListFragment", "[loadMoreByPage]: noMoreData!");
            return;
        }
        loading = true;

        requestPage(page + 1).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<QuestionResponse>>>() {
                    @Override
                    public void onNext(Response<List<QuestionResponse>> response) {
                        if (response.isSuccessful()) {
                            // page advances only after success, so a failed request asks for the
                            // same page again next time.
                            ++page;
                            List<QuestionResponse> entities = response.body();
                            if (entities != null) {
                                adapter.addItems(entities);
                                boolean previousHasMore = hasMore;
                                // The end is reached when the page just loaded equals the total.
                                // With 3 pages, loading page 2 leaves the flag false, and loading
                                // page 3 sets it and shows the toast.
                                hasMore = totalPages == page;
                                if (!previousHasMore && hasMore) {
                                    ToastUtils.showToast("没有更多啦");
                                }
                            }
                        } else {
                            onError(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * Deletes the question on the server with the given reason. On success it removes the row at
     * the captured position and posts a group change marked as coming from a leader.
     */
    private void ignoreQuestion(final int position, final QuestionResponse question, String reason) {
        AccountManager accountManager = AccountManager.getInstance();
        ApiNetManager.getInstance().getApi(QuestionApi.class)
                .deleteQuestion(accountManager.getAuthorization(), question.getId(), reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Success>() {
                    @Override
                    public void onNext(Success success) {
                        adapter.removeAt(position);
                        GroupChangeEvent event = new GroupChangeEvent();
                        event.leader = true;
                        event.groupId = groupId;
                        RxBus.defaultBus.post(event);
                        onFlyingDone();
                    }
                });
    }

    /**
     * value chooses the call: true sends an up-vote, false removes it. Both return the updated
     * question.
     */
    private void setQuestionUp(final QuestionResponse question, final int position, boolean value) {
        AccountManager accountManager = AccountManager.getInstance();
        Observable<QuestionResponse> upObservable = value ? ApiNetManager.getInstance().getApi(QuestionApi.class)
                .postQuestionUp(accountManager.getAuthorization(), question.getId()) : ApiNetManager.getInstance().getApi(QuestionApi.class)
                .deleteQuestionUp(accountManager.getAuthorization(), question.getId());
        upObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<QuestionResponse>() {
                    @Override
                    public void onNext(QuestionResponse success) {
                        // Only the count and the up flag are copied into the adapter's own object.
                        // Payload 4 limits the rebind to that change.
                        question.setUpCount(success.getUpCount());
                        question.setHadUp(success.getHadUp());
                        adapter.notifyItemChanged(position, 4);
                    }
                });
    }

    /**
     * Tells the server the user has read this group's questions, then posts a member-side group
     * change so other screens can update.
     */
    private void markGroupRead() {
        AccountManager am = AccountManager.getInstance();
        ApiNetManager.getInstance().getApi(QuestionApi.class)
                .postUserGroupReadQuestions(am.getAuthorization(), am.getUid(), groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<Success>() {
                    @Override
                    public void onNext(Success success) {
                        GroupChangeEvent event = new GroupChangeEvent();
                        event.groupId = groupId;
                        event.member = true;
                        RxBus.defaultBus.post(event);
                    }
                });
    }

    /**
     * Returns -1 for an empty list. requestByAnchor turns that into a null anchor.
     */
    private int getFirstQuestionId() {
        return adapter.getItemCount() > 0 ? adapter.getItem(0).getId() : -1;
    }

    private int getLastQuestionId() {
        return adapter.getItemCount() > 0 ? adapter.getItem(adapter.getItemCount() - 1).getId() : -1;
    }

    /**
     * The refresh layout's enabled state stands in for the mode, so enabling or disabling it
     * switches the mode.
     */
    private boolean isAnchorMode() {
        return !refreshLayout.isEnabled();
    }

    private Observable<Response<List<QuestionResponse>>> requestByAnchor(int anchorId, final Boolean up) {
        // A null direction leaves order unset, as the initial load around questionId does. true
        // means "up" and false means "down".
        final String order = up != null ? up ? "up" : "down" : null;
        final Integer anchor = anchorId == -1 ? null : anchorId;
        return GroupManager.getInstance().fetchGroupItem(groupId)
                .flatMap(new Func1<GroupInfo, Observable<Response<List<QuestionResponse>>>>() {
                    @Override
                    public Observable<Response<List<QuestionResponse>>> call(GroupInfo group) {
                        if (group != null) {
                            // Leaders and the UPGUEST role see answers in the list. The flag is
                            // set on the adapter before each question request.
                            boolean showAnswer = group.getRole() == GroupInfo.ROLE_LEADER || group.getRole() == GroupInfo.ROLE_UPGUEST;
                            adapter.setShowAnswer(showAnswer);
                        }
                        AccountManager am = AccountManager.getInstance();
                        return ApiNetManager.getInstance().getApi(QuestionApi.class)
                                .getGroupQuestionsWithResponse(am.getAuthorization(), groupId, 20, null, anchor, order);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Response<List<QuestionResponse>>> requestPage(final int page) {
        return GroupManager.getInstance().fetchGroupItem(groupId)
                .flatMap(new Func1<GroupInfo, Observable<Response<List<QuestionResponse>>>>() {
                    @Override
                    public Observable<Response<List<QuestionResponse>>> call(GroupInfo group) {
                        if (group != null) {
                            boolean showAnswer = group.getRole() == GroupInfo.ROLE_LEADER || group.getRole() == GroupInfo.ROLE_UPGUEST;
                            adapter.setShowAnswer(showAnswer);
                        }
                        AccountManager am = AccountManager.getInstance();
                        return ApiNetManager.getInstance().getApi(QuestionApi.class)
                                .getGroupQuestionsWithResponse(am.getAuthorization(), groupId, 20, page, null, null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void registerEventListeners() {
        requestApi(QuestionAddEvent.class, new Action1<QuestionAddEvent>() {
            @Override
            public void call(QuestionAddEvent event) {
                // Only the newest entry in the event is added as a row, and only for this group.
                // The index map is rebuilt for every add event, whatever its group.
                if (event.groupId == groupId) addFlyingItem(event.flyingItems.get(event.flyingItems.size() - 1).getQuestion());
                bindFlyingIds(event.flyingItems);
            }
        });
        requestApi(FlyingBackEvent.class, new Action1<FlyingBackEvent>() {
            @Override
            public void call(FlyingBackEvent event) {
                if (event.groupId == groupId) {
                    onFlyingBack(event.flyId, event);
                }
            }
        });
    }

    /**
     * put replaces any index already stored for this id.
     */
    private void bindFlyIdToIndex(int flyId, int index) {
        Logger.logInfo("flyQuestionTest", "bindFlyIdToIndex id=" + flyId + " index=" + index);
        flyIdToIndex.put(flyId, index);
    }

    /**
     * Moves every other pending row at or below index down by one. For example, {-3:0, -2:1} with
     * -4 added at 0 becomes -3:1, -2:2. Calling put on an existing key only changes its value, so
     * the iteration order stays the same.
     */
    private void shiftFlyIndexes(int flyId, int index) {
        for (int i = 0; i < flyIdToIndex.size(); i++) {
            int fId = flyIdToIndex.keyAt(i);
            int fIndex = flyIdToIndex.valueAt(i);
            if (fId != flyId && index <= fIndex) {
                ++fIndex;
                flyIdToIndex.put(fId, fIndex);
            }
        }
    }

    /**
     * When the answer screen started from an item click returns OK, a hosting MyQuestionActivity
     * is finished with an OK result as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10010) {
            if (getActivity() != null && (getActivity() instanceof MyQuestionActivity)) {
                ((MyQuestionActivity) getActivity()).finishWithOk();
            }
        }
    }
}
