/*
 * Shows a paged list of answers for one group, fetched from QuestionApi and wrapped as ShareDetail
 * items. newInstance stores the group id in the arguments and applyArguments reads it back. Both
 * onFirstLoad and onRefresh run loadAnswers, which requests the page given by getCurrentPage() and
 * getPageSize() and then fills or extends the adapter. A tap on an item either fires a link inside
 * the question or answer text or opens ShareDetailActivity, depending on where the touch landed
 * and on the current user's role in the group.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.QuestionApi;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.AnswerAdapter;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupAnswersFragment extends RefreshListFragment<AnswerAdapter> {
    /**
     * Group whose answers are listed; it is -1 when the arguments carry no group_id.
     */
    private long groupId;

    /**
     * The id goes into the arguments rather than a constructor, so it is restored when the system
     * recreates the fragment.
     */
    public static GroupAnswersFragment newInstance(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        GroupAnswersFragment fragment = new GroupAnswersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the detail screen for the item at position with request code 10010 and then records a
     * statistics event.
     */
    private void openShareDetail(int position) {
        int id = adapter.getItem(position).getId();
        startActivityForResult(ShareDetailActivity.createIntent(getActivity(), id), 10010);
        StatisticsManager.getInstance().trackEvent("topic_enter_topiclist");
    }

    private void loadAnswers() {
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // adapter and the refresh layout are only touched on the UI thread.
        ApiNetManager.getInstance()
                .getApi(QuestionApi.class)
                .getGroupAnswersWithResponse(AccountManager.getInstance().getAuthorization(),
                        groupId,
                        getPageSize(),
                        getCurrentPage())
                .flatMap(
                        new Func1() {
                            // Sets the total page count from the response before building the
                            // list, then wraps each ShareItem in the body as a ShareDetail. A null
                            // body gives an empty list, so the subscriber still runs and the empty
                            // state is still updated.
                            public Observable<List<ShareDetail>> toShareDetails(Response<List<ShareItem>>
                                                                     response) {
                                setTotalPages(parseTotalPage(response));
                                List<ShareDetail> shareDetails = new ArrayList<>();
                                if (response.body() != null) {
                                    for (ShareItem item : response.body()) {
                                        shareDetails.add(new ShareDetail(item));
                                    }
                                }

                                return Observable.just(shareDetails);
                            }

                            @Override
                            public Object call(Object o) {
                                // Raw Func1 bridge: casts the emitted value to Response and
                                // delegates to toShareDetails.
                                return toShareDetails((Response) o);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both completion and error, so the refresh
                        // spinner stops either way.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber() {

                    public void onAnswersLoaded(
                            List<ShareDetail> list) {
                        // The first page replaces the items and later pages append. updateEmptyState()
                        // runs after onPageLoaded().
                        if (isFirstPage()) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                        onPageLoaded(list);
                        updateEmptyState();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Casts the raw emission back to the list built in the flatMap step.
                        onAnswersLoaded((List) o);
                    }
                });
    }

    @Override
    protected void applyArguments(@NonNull Bundle bundle) {
        groupId = bundle.getLong("group_id", -1);
    }

    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder holder,
                                 final int position, View touchedView, float x, float y) {
        // Rights are worked out before the switch. A group missing from the cache counts as not
        // led by the user, and a question with no data counts as not written by the current user.
        ShareDetail answerDetailModel = adapter.getItem(position);
        GroupInfo groupItem = GroupManager.getInstance().getCachedGroupItem(groupId);
        boolean isGroupLeader = groupItem != null && groupItem.isLeader();
        boolean isQuestionAuthor = answerDetailModel.getQuestion() != null
                && AccountManager.getInstance().isCurrentUser(
                answerDetailModel.getQuestion().getUidAuthor());
        boolean isAnswerAuthor
                = AccountManager.getInstance().isCurrentUser(answerDetailModel.getUidAuthor());

        switch (touchedView.getId()) {
            case R.id.question_content:
                // A link in the question text fires only for a group leader who did not write the
                // question. Any other tap, including one on plain text, opens the detail screen;
                // if the view is not a TextView, nothing happens.
                boolean caninteract = isGroupLeader && !isQuestionAuthor;
                if (touchedView instanceof TextView) {
                    TextView content = (TextView) touchedView;
                    // getOffsetForPosition maps the touch point to a character offset, and
                    // getSpans(offset, offset) returns the spans covering that character; only the
                    // first one is clicked.
                    int offset = content.getOffsetForPosition(x, y);
                    SpannableStringBuilder contentText = new SpannableStringBuilder(content
                            .getText());
                    ClickableSpan[] spans
                            = contentText.getSpans(offset, offset, ClickableSpan.class);
                    if (spans != null && spans.length > 0 && caninteract) {
                        spans[0].onClick(content);
                    } else {
                        openShareDetail(position);
                    }
                }
                break;
            case R.id.answer_content:
                // Same rule as the question branch, but checked against the answer's author.
                caninteract = isGroupLeader && !isAnswerAuthor;
                if (touchedView instanceof TextView) {
                    TextView content = (TextView) touchedView;
                    int offset = content.getOffsetForPosition(x, y);
                    SpannableStringBuilder contentText = new SpannableStringBuilder(content
                            .getText());
                    ClickableSpan[] spans
                            = contentText.getSpans(offset, offset, ClickableSpan.class);
                    if (spans != null && spans.length > 0 && caninteract) {
                        spans[0].onClick(content);
                    } else {
                        openShareDetail(position);
                    }
                }
                break;
            // A tap on any other child view opens the detail screen.
            default:
                openShareDetail(position);
                break;
        }
    }

    @NonNull
    @Override
    protected RefreshListFragment<AnswerAdapter>.Builder buildEmptyState() {
        // Supplies the adapter, enables pull-to-refresh and sets the text shown when there is
        // nothing to list.
        return new Builder()
                .setRefreshEnabled(true)
                .setAdapter(new AnswerAdapter())
                .setEmptyIcon(-1)
                .setEmptyText("暂时没有问题");
    }

    @Override
    protected void onFirstLoad() {
        loadAnswers();
    }

    @Override
    protected void onRefresh() {
        loadAnswers();
    }
}
