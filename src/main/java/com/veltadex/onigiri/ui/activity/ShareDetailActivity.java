/*
 * Shows one share with its card and its reply list, and handles replying, deleting, rewarding,
 * editing, blocking, favoriting, sharing, pinning, recommending and buying into the group. Loading
 * takes one of two paths: loadShare pages replies from the top by page number, and loadFromAnchor
 * walks up and down from an anchor reply id given in the intent. Both loaders and the reply post
 * are serialized through the single ongoingRequest subscription. Adapter and toolbar actions
 * arrive as ShareAction events on RxBus and are handled in subscribeEvents, which is re-attached
 * on each onStart. Edit progress is tracked in editFlyId and editState, which are fed from intent
 * extras, activity results and EditResultEvent, and pull-to-refresh is enabled only while
 * editState is Normal.
 */
package com.veltadex.onigiri.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.google.gson.Gson;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.PrivilegeGroup;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareResponseWithoutUser;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.ApiErrorHandler;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.event.EditResultEvent;
import com.veltadex.onigiri.event.PayEvent;
import com.veltadex.onigiri.event.RewardEvent;
import com.veltadex.onigiri.event.ShareAction;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.manager.BatchManager;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.account.AccountManager.UserLevel;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.dialog.BlockConfirmDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.ColorTextDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.MediaInputDialog;
import com.veltadex.onigiri.ui.dialog.PurchaseDialog;
import com.veltadex.onigiri.ui.dialog.ReportReasonDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.fragment.ShareListFragment;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.ItemCountMapper;
import com.veltadex.onigiri.ui.helper.ShareCardAction;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.ToastUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in the fields declared throughout the class, and the view callbacks and
 * main-thread observers read and write it.
 */
public class ShareDetailActivity extends BaseToolbarActivity {

    private ShareDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView replyList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * ongoingRequest holds the one in-flight load or reply post, and every loader and the reply
     * submit refuse to start while it is still subscribed. The other six are RxBus subscriptions
     * created in subscribeEvents and cancelled together by unsubscribeAll.
     */
    private Subscription ongoingRequest,
            toastSubscription,
            actionSubscription,
            awardSubscription,
            editSubscription,
            paymentSubscription,
            dialogMessageSubscription;
    /**
     * Built first in setupViews because the adapter takes it in its constructor and showTitleHint
     * uses it.
     */
    private GuideHelper hintHelper;
    /**
     * Its star icon is set to full by the loaders when the card says the user has favorited it,
     * and the favorite click listener toggles it.
     */
    private ImageView favoriteButton;

    /**
     * A value of -1 means no share id has been read yet. loadShare and loadFromAnchor reload it
     * from the intent on every call, and loadReplies and loadMoreReplies do nothing while it is
     * -1.
     */
    private int shareId = -1;

    /**
     * Default anchor and edit id -1, which readIntentState maps to EditState.Normal.
     */
    public static Intent createIntent(Context context, int shareId) {
        return createIntentWithAnchorAndEditId(context, shareId, AnchorType.Default, -1);
    }

    public static Intent createIntentWithEditId(Context context, int shareId, int editId) {
        return createIntentWithAnchorAndEditId(context, shareId, AnchorType.Default, editId);
    }

    public static Intent createIntentWithAnchor(Context context, int shareId, AnchorType type) {
        return createIntentWithAnchorAndEditId(context, shareId, type, -1);
    }

    /**
     * The anchor is stored by enum name so that loadShare can turn it back with
     * AnchorType.valueOf. None of these intents sets key_anchor_id, so readIntentState does not
     * switch anchor mode on from them.
     */
    public static Intent createIntentWithAnchorAndEditId(Context context, int shareId, AnchorType type, int editId) {
        Intent intent = new Intent(context, ShareDetailActivity.class);
        intent.putExtra("key_share_id", shareId);
        intent.putExtra("key_anchor", type.name());
        intent.putExtra("key_edit_fly_id", editId);
        return intent;
    }

    /**
     * page is the 1-based page number that fetchNextPage requests next. hasMoreDown and hasMoreUp
     * stop the scroll listener from asking for more once an edge is reached. memberRole stays
     * MEMBER until the group member response replaces it, and replyEnabled stays true until a
     * card's group says otherwise.
     */
    private int page = 1;
    private boolean hasMoreDown = true;
    private boolean hasMoreUp = true;
    private UserLevel memberRole = UserLevel.MEMBER;
    private boolean replyEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up views.
        setContentView(R.layout.activity_share_detail);
        setupViews();
    }

    /**
     * Cancels only the bus subscriptions, because unsubscribeAll does not touch ongoingRequest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
    }

    /**
     * A new BatchManager has to exist before subscribeEvents, because the award subscription is
     * built from rewardDispatcher.observeBatches() and the REWARD action adds to it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        rewardDispatcher = new BatchManager<>();
        subscribeEvents();
    }

    /**
     * Releases the adapter and the current reward batcher. It then removes from ShareManager the
     * saved draft for each reply key collected in pendingReplyKeys.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) adapter.release();
        if (rewardDispatcher != null) rewardDispatcher.release();
        for (String key : pendingReplyKeys) ShareManager.getInstance().removeString(new String[]{key});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be set first, because readIntentState and the loaders read their
        // extras from getIntent().
        setIntent(intent);
        readIntentState();
        // Same branch as in setupViews. Anchor mode turns pull-to-refresh off because the refresh
        // handler leaves anchor mode and reloads from the first page.
        if (anchorMode) {
            refreshLayout.setEnabled(false);
            loadFromAnchor();
        } else {
            refreshLayout.setEnabled(true);
            loadShare(true);
        }
    }

    /**
     * unsubscribeAll runs first so that a second onStart does not leave two listeners on the same
     * bus stream, which would handle each event twice.
     */
    private void subscribeEvents() {
        unsubscribeAll();
        // Any component can ask this screen to show a dialog by posting a Message whose what
        // equals the SHOW_DIALOG ordinal. The dialog is tagged with its class simple name, and
        // payloads that are not a DialogFragment are ignored.
        dialogMessageSubscription = RxBus.defaultBus
                .toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message event) {
                        return event.what == AppConstants.MessageType.SHOW_DIALOG.ordinal();
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        Object payload = message.obj;
                        if (payload instanceof DialogFragment) ((DialogFragment) payload).show(
                                getSupportFragmentManager(),
                                payload.getClass().getSimpleName());
                    }
                });
        // One subscriber handles every ShareAction. Each action type is tested in its own if
        // block, so an event runs only the block that matches its action.
        actionSubscription = RxBus.defaultBus
                .toObservable(ShareAction.class)
                .subscribe(new Action1<ShareAction>() {
                    @Override
                    public void call(final ShareAction event) {
                        // The checks run in a fixed order: prisoner, then replies disabled for a
                        // plain member, then tourist. For example, a tourist in a group with
                        // replies disabled fails the second check (it requires MEMBER) and gets
                        // the unpurchased toast from the third.
                        if (event.action == ShareAction.Action.REPLY) {
                            // Check if blocked.
                            if (adapter.getCard().getGroup().getCurMemberIsPrisoner()) {
                                showToast(R.string.error_user_blocked);
                                return;
                            }
                            // Check if reply enabled.
                            if (!replyEnabled && memberRole == UserLevel.MEMBER) {
                                showToast(R.string.error_group_reply_disabled);
                                return;
                            }
                            // Check if unpurchased.
                            if (memberRole == UserLevel.TOURIST) {
                                showToast(R.string.error_group_unpurchased);
                                return;
                            }
                            // Reply to the share or to a reply.
                            ShareResponse share = event.share;
                            String replyHint;
                            Integer relatedId;
                            if (share == null) {
                                replyHint = getString(R.string.share_detail_hint_reply_share);
                                relatedId = null;
                            } else {
                                replyHint = getString(R.string.share_detail_hint_reply_reply, share.getAuthor().getNickname());
                                relatedId = share.getId();
                            }
                            final Integer relatedIdFinal = relatedId;
                            // Save reply state.
                            final String pendingKey = ShareManager.getInstance().joinKey(new String[]{
                                    event.action.name(),
                                    String.valueOf(shareId),
                                    String.valueOf(relatedId)});
                            pendingReplyKeys.add(pendingKey);
                            // Dispatch reply job.
                            final MediaInputDialog dialog = MediaInputDialog.newInstance(pendingKey, replyHint);
                            dialog.setListener(new MediaInputDialog.OnMediaSubmitListener() {
                                @Override
                                public void onMediaSubmitted(MediaInputDialog input, Editable editable, List<Uri> uris) {
                                    // Uses the same ongoingRequest guard as the loaders, so a post
                                    // cannot overlap a page load or a second post.
                                    if (ongoingRequest != null && !ongoingRequest.isUnsubscribed()) {
                                        showToast(R.string.info_request_ongoing);
                                        return;
                                    }

                                    // Update UI.
                                    dialog.setLoading(true);
                                    // Text is trimmed and the content type is "image" when any URI
                                    // was picked. The links list is created empty up front so that
                                    // the upload callbacks have a list to append to.
                                    final ReplyRequest request = new ReplyRequest();
                                    request.setRelatedId(relatedIdFinal);
                                    request.setUidAuthor(AccountManager.getInstance().getUid());
                                    request.setText(editable.toString().trim());
                                    request.setContentType(uris.size() == 0 ? "text" : "image");
                                    if (uris.size() > 0) request.setLinks(new ArrayList<RichShareContent>());
                                    // Upload images.
                                    List<Observable<?>> tasks = new ArrayList<>();
                                    for (Uri uri : uris) {
                                        // Each finished upload appends one content item holding
                                        // the returned key. The append is synchronized on request
                                        // because the merged uploads run on io threads and may
                                        // finish at the same time, so link order follows
                                        // completion order.
                                        tasks.add(QiniuUploader.getInstance().upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
                                                .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                                    @Override
                                                    public void call(QiniuUploader.UploadResult result) {
                                                        RichShareContent content = new RichShareContent();
                                                        content.setImage(result.getKey());
                                                        synchronized (request) {
                                                            request.getLinks().add(content);
                                                        }
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io()));
                                    }
                                    // Upload and calling API.
                                    ongoingRequest = Observable.merge(tasks).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                            .concatWith(ShareManager.getInstance().postReply(shareId, request))
                                            .last()
                                            .map(new Func1<Object, ReplyResponse>() {
                                                @Override
                                                public ReplyResponse call(Object result) {
                                                    return result instanceof ReplyResponse ? (ReplyResponse) result : null;
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doAfterTerminate(new Action0() {
                                                @Override
                                                public void call() {
                                                    dialog.setLoading(false);
                                                }
                                            })
                                            .doOnCompleted(new Action0() {
                                                @Override
                                                public void call() {
                                                    KeyboardUtils.hideKeyboard(dialog.getView(), ShareDetailActivity.this);
                                                    if (relatedIdFinal != null) {
                                                        StatisticsManager.getInstance().trackEvent("discuss_reply_topic");
                                                    } else {
                                                        StatisticsManager.getInstance().trackEvent("discuss_announce_topic");
                                                    }
                                                    showToast(R.string.info_operation_succeed);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .subscribe(new ApiErrorSubscriber<ReplyResponse>() {
                                                @Override
                                                public void onNext(ReplyResponse reply) {
                                                    // A reply to a reply keeps the quoted author for
                                                    // display. The new reply is appended locally only
                                                    // once the list has been paged to its end
                                                    // (hasMoreDown false); otherwise only a redraw is
                                                    // requested.
                                                    if (relatedIdFinal != null) reply.setQuote(
                                                            event.share.getAuthor());
                                                    if (!hasMoreDown) adapter.addReplies(Collections.singletonList(reply));
                                                    adapter.notifyDataChanged();
                                                }
                                            });
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "reply");
                        }

                        // A topic DELETE asks for confirmation first, while DELETE_COMMENT goes
                        // straight on with true.
                        if (event.action == ShareAction.Action.DELETE
                                || event.action == ShareAction.Action.DELETE_COMMENT) {
                            Observable<Boolean> first;
                            if (event.action == ShareAction.Action.DELETE) {
                                DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog();
                                confirmDialog.setMessage("是否删除这条话题？");
                                first = confirmDialog.showForResult(getSupportFragmentManager());
                            } else {
                                first = Observable.just(true);
                            }
                            first.flatMap(new Func1<Boolean, Observable<ShareResponseWithoutUser>>() {
                                @Override
                                public Observable<ShareResponseWithoutUser> call(Boolean confirm) {
                                    // A declined confirmation becomes a CanceledException error.
                                    // This ends the stream without calling the API, and onError
                                    // recognises it and stays silent.
                                    if (confirm) {
                                        return ShareManager.getInstance().deleteShare(
                                                event.share.getId(), event.action);
                                    } else {
                                        return Observable.error(new PendingIntent.CanceledException());
                                    }
                                }
                            })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<ShareResponseWithoutUser>() {
                                        @Override
                                        public void onCompleted() {
                                            showToast(R.string.info_operation_succeed);
                                            // Deleting the topic returns result code 2 with the
                                            // share id to the caller and closes the screen.
                                            // Deleting a comment only removes that reply by id
                                            // from the list.
                                            if (event.action == ShareAction.Action.DELETE) {
                                                Intent intent = new Intent();
                                                intent.putExtra("key_share_id", shareId);
                                                setResult(2, intent);
                                                finish();
                                            }
                                            if (event.action == ShareAction.Action.DELETE_COMMENT) {
                                                if (adapter != null)
                                                    adapter.removeReply(event.share.getId());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (!(throwable instanceof PendingIntent.CanceledException)) {
                                                ApiErrorHandler.handleError(throwable);
                                            }
                                        }

                                        @Override
                                        public void onNext(ShareResponseWithoutUser note) {
                                        }
                                    });
                        }
                        // Rewards are not sent one by one. Each id is queued in the batcher and
                        // settled by the award subscription when a batch comes out.
                        if (event.action == ShareAction.Action.REWARD) {
                            rewardDispatcher.add(event.share.getId());
                        }
                        // Caches the current card, and its question when it has an id, in
                        // ShareManager before opening the editor. getCachedShareCard is what the
                        // loaders read back while an edit is pending. Request code 0x23b is the
                        // one onActivityResult matches.
                        if (event.action == ShareAction.Action.EDIT) {
                            ShareCard card = adapter.getCard();
                            ShareManager.getInstance().cacheShareCard(card);
                            QuestionResponse question = card.getQuestion();
                            if (question != null && question.getId() != null)
                                ShareManager.getInstance().cacheQuestion(question.getId(), question);
                            Intent intent = PostShareActivity.newEditShareIntent(
                                    ShareDetailActivity.this, event.share.getId());
                            startActivityForResult(intent, 0x23b);
                        }
                        // Toggles the prisoner flag of the reply author at event.position. The
                        // dialog result is filtered, so a cancel ends the chain without a request.
                        // On success the same local reply object is updated and redrawn at the
                        // position captured when the event fired.
                        if (event.action == ShareAction.Action.BLOCK_USER) {
                            final ReplyResponse reply = adapter.getReplies().get(event.position);
                            boolean makeIt = !reply.getIsPrisoner();
                            BlockConfirmDialog dialog = new BlockConfirmDialog();
                            dialog.setUserState(reply.getAuthor().getNickname(), makeIt);
                            final boolean prisoner = makeIt;
                            dialog.showForResult(getSupportFragmentManager())
                                    .filter(new Func1<Boolean, Boolean>() {
                                        @Override
                                        public Boolean call(Boolean result) {
                                            return result;
                                        }
                                    })
                                    .flatMap(new Func1<Boolean, Observable<MemberResponse>>() {
                                        @Override
                                        public Observable<MemberResponse> call(Boolean result) {
                                            return GroupManager.getInstance().setPrisoner(
                                                    adapter.getCard().getGroupId(), reply.getUidAuthor(), prisoner);
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiErrorSubscriber<MemberResponse>() {
                                        @Override
                                        public void onNext(MemberResponse member) {
                                            reply.setIsPrisoner(prisoner);
                                            adapter.replaceReply(event.position, reply);
                                            showToast(R.string.info_operation_succeed);
                                        }
                                    });
                        }
                    }
                });
        // Only code 24928 shows a toast, and any other ShareEvent is ignored here.
        toastSubscription = RxBus.defaultBus
                .toObservable(ShareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareEvent>() {
                    @Override
                    public void call(ShareEvent event) {
                        if (event.getCode() == 24928) {
                            showToast(R.string.share_toast_single_topic);
                        }
                    }
                });
        // Batch settle rewards.
        awardSubscription = rewardDispatcher.observeBatches()
                .flatMap(new ItemCountMapper())
                .flatMap(new Func1<Pair<Integer, Integer>, Observable<AwardResponse>>() {
                    @Override
                    public Observable<AwardResponse> call(final Pair<Integer, Integer> pair) {
                        return GroupManager.getInstance()
                                .awardShare(pair.first, pair.second)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AwardResponse>>() {
                                    @Override
                                    public Observable<? extends AwardResponse> call(Throwable throwable) {
                                        new ApiErrorSubscriber<AwardResponse>() {
                                            @Override
                                            public void onNext(AwardResponse response) {
                                            }

                                            @Override
                                            public void showError(ApiError error) {
                                                super.showError(error);
                                                super.handlePoorWallet(error);
                                            }
                                        }.onError(throwable);
                                        return Observable.just((AwardResponse) null);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Action1<AwardResponse>() {
                                    @Override
                                    public void call(AwardResponse response) {
                                        // null is the marker of a failed award, and it skips all
                                        // local updates and the RewardEvent.
                                        if (response != null) {
                                            // Determine if from leader.
                                            try {
                                                PrivilegeGroup group = adapter.getCard().getGroup();
                                                if (response.getUidAuthor().equals(group.getUidLeader())) {
                                                    response.setRecommendedBy("leader");
                                                    response.setIsFromLeader(true);
                                                }
                                            } catch (NullPointerException ignored) {
                                            }
                                            // Locate reply (or share).
                                            int targetId = pair.first;
                                            if (targetId != shareId) {
                                                /**
                                                 * Reply
                                                 */
                                                int replyIndex = -1;
                                                List<ReplyResponse> replies = adapter.getReplies();
                                                for (int i = 0; i < replies.size(); i++) {
                                                    if (targetId == replies.get(i).getId()) {
                                                        replyIndex = i;
                                                        break;
                                                    }
                                                }
                                                // When the target reply is not in the loaded list,
                                                // the method returns without touching anything, so
                                                // no RewardEvent is posted for it either.
                                                if (replyIndex == -1) return;
                                                ReplyResponse reply = replies.get(replyIndex);
                                                if (memberRole == UserLevel.LEADER) {
                                                    reply.setIsAwardedByLeader(true);
                                                }
                                                // Remove old award.
                                                Iterator<AwardResponse> awardIterator = reply.getAwards().iterator();
                                                while (awardIterator.hasNext()) {
                                                    if (awardIterator.next().getUidAuthor().equals(response.getUidAuthor())) {
                                                        awardIterator.remove();
                                                        break;
                                                    }
                                                }
                                                // Insert new award.
                                                reply.getAwards().add(response);
                                                // Increase reward times.
                                                int rewardTimes = reply.getStatistics().getRewardTimes();
                                                reply.getStatistics().setRewardTimes(rewardTimes + 1);
                                                // Perform changes.
                                                adapter.replaceReply(replyIndex, reply);
                                            } else {
                                                /**
                                                 * Share
                                                 */
                                                ShareCard card = adapter.getCard();
                                                // The head list always gets the response at the
                                                // front without removing an older one. The full
                                                // awards list drops every earlier entry from the
                                                // same user before appending.
                                                card.getHeadAwards().add(0, response);
                                                // Remove old award.
                                                List<AwardResponse> awards = card.getAwards();
                                                Iterator<AwardResponse> iterator = awards.iterator();
                                                while (iterator.hasNext()) {
                                                    AwardResponse next = iterator.next();
                                                    if (next.getUidAuthor().equals(response.getUidAuthor())) iterator.remove();
                                                }
                                                // Add new one.
                                                awards.add(response);
                                                // Increase rewards times.
                                                int rewardTimes = card.getStatistics().getRewardTimes();
                                                card.getStatistics().setRewardTimes(rewardTimes + 1);
                                                // Increase rewards total.
                                                int currentAwards = card.getCurrentUserStatistics().getAwards();
                                                card.getCurrentUserStatistics().setAwards(currentAwards + response.getAward());
                                                // Perform changes.
                                                adapter.updateCard(card);
                                            }
                                            // Notify changes to other components.
                                            RewardEvent event = new RewardEvent();
                                            event.setShareId(shareId);
                                            event.setTargetId(targetId);
                                            response.setIsRecommended(memberRole == UserLevel.LEADER
                                                    || memberRole == UserLevel.GUEST);
                                            event.setAward(response);
                                            RxBus.defaultBus.post(event);
                                        }
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<AwardResponse>() {
                    // Nothing to do per item, since the work happens in doOnNext. Errors that
                    // escape reach ApiErrorSubscriber.
                    @Override
                    public void onNext(AwardResponse response) {
                    }
                });
        // Events for a different flyId are ignored. On success the card comes from the ShareDetail
        // payload JSON, and its id is set to Integer.MIN_VALUE before the adapter gets it. On
        // failure the state becomes EditFailed, or EditSensitiveWordsFailed when the flying view
        // is checked.
        editSubscription = RxBus.defaultBus.toObservable(EditResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EditResultEvent>() {
                    @Override
                    public void call(EditResultEvent event) {
                        if (event == null || event.flyId != editFlyId) return;
                        if (event.success) {
                            editState = EditState.Normal;
                            if (adapter != null) {
                                ShareDetail payload = (ShareDetail) event.item.getData();
                                ShareCard card = GsonHelper.fromJson(payload.getCard(), ShareCard.class);
                                card.setId(Integer.MIN_VALUE);
                                adapter.updateCard(card);
                            }
                        } else {
                            editState = EditState.EditFailed;
                            if (adapter != null) {
                                ShareDetail flyingView = FlyingItemManager.getInstance().getFlyingView(editFlyId);
                                if (flyingView != null && flyingView.isChecked())
                                    editState = EditState.EditSensitiveWordsFailed;
                            }
                        }
                        // Pull-to-refresh follows the new state, so it is enabled again only after
                        // a successful edit.
                        updateRefreshEnabled(editState);
                        if (adapter != null) {
                            adapter.setEditState(editState);
                            adapter.setEditFlyId(editFlyId);
                        }
                    }
                });
        paymentSubscription = RxBus.defaultBus.toObservable(PayEvent.class)
                .subscribe(new Action1<PayEvent>() {
                    @Override
                    public void call(PayEvent event) {
                        // This acts only on a payment whose tag matches the recharge started from
                        // the purchase dialog. The screen is then restarted through createIntent,
                        // which drops any anchor or edit extras. An unpaid one shows WeChat's
                        // message and buys nothing.
                        if (pendingReply != null
                                && TextUtils.equals(event.getOrderId(), pendingReply.tag)
                                && event.getCode() != 24928) {
                            // The payment failed, so its own message is shown and no subscription
                            // is attempted.
                            showToast(event.getMessage());
                        } else if (pendingReply != null
                                && TextUtils.equals(event.getOrderId(), pendingReply.tag)
                                && event.getCode() == 24928) {
                            // The optional uid in the QUERY bundle extra is passed as the
                            // subscribe token, as in onPurchase. The group id, count and type come
                            // from the snapshot saved when the recharge started.
                            Bundle bundle = getIntent().getBundleExtra("QUERY");
                            String uid = bundle != null ? bundle.getString("uid", null) : null;
                            GroupManager.getInstance().subscribe(
                                    pendingReply.groupId,
                                    pendingReply.count,
                                    pendingReply.type,
                                    uid,
                                    GroupManager.getInstance().getCachedGroupItem(
                                            pendingReply.groupId).isSubscribed())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiErrorSubscriber<SubscribeResponse>() {
                                        @Override
                                        public void onNext(SubscribeResponse payload) {
                                            showToast(R.string.info_operation_succeed);
                                            // Success restarts the screen for the same share,
                                            // which drops any anchor or edit extras.
                                            startActivity(createIntent(ShareDetailActivity.this, shareId));
                                            finish();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Cancels only the bus subscriptions. ongoingRequest is not touched, so a running load keeps
     * going.
     */
    private void unsubscribeAll() {
        if (dialogMessageSubscription != null) dialogMessageSubscription.unsubscribe();
        if (actionSubscription != null) actionSubscription.unsubscribe();
        if (toastSubscription != null) toastSubscription.unsubscribe();
        if (awardSubscription != null) awardSubscription.unsubscribe();
        if (editSubscription != null) editSubscription.unsubscribe();
        if (paymentSubscription != null) paymentSubscription.unsubscribe();
    }

    /**
     * The order matters. hintHelper must exist before the adapter is built with it, and the views
     * before readIntentState touches refreshLayout. The load comes last.
     */
    private void setupViews() {
        // Starts the one-time hint first, then builds the list with its adapter and refresh
        // layout.
        hintHelper = new GuideHelper(this);
        showTitleHint();
        setupReplyList();
        readIntentState();
        // Anchor mode disables pull-to-refresh, which would otherwise reload from the first page
        // and leave the anchor.
        if (anchorMode) {
            refreshLayout.setEnabled(false);
            loadFromAnchor();
        } else {
            refreshLayout.setEnabled(true);
            loadShare(true);
        }
    }

    /**
     * Sets the fixed title. The hint pointing at the share button is shown only while the
     * preference detail_share_hint is false, and the same key is handed to the guide through
     * setStoreKey.
     */
    private void showTitleHint() {
        setTitleText("话题讨论");
        if (!Preferences.getInstance().getBoolean("detail_share_hint", false) && hintHelper != null) {
            hintHelper.with(new GuideHelper.HintGuide(getString(R.string.share_hint_single_topic)))
                    .setStoreKey("detail_share_hint")
                    .setTargetId(R.id.share)
                    .nextStep();
        }
    }

    /**
     * The cursor is the adapter's reply id at the requested edge. When the adapter has none it
     * falls back to anchorId, and -1 becomes null. For example, a first anchor load with anchorId
     * 57 asks getReplyPage(shareId, 57, "down"), and with no anchor it passes null.
     */
    private Observable<List<ReplyResponse>> fetchReplies(final String dir) {
        Integer replyId = adapter.getReplyId(dir);
        if (replyId == null) replyId = anchorId;
        if (replyId == -1) replyId = null;
        return ShareManager.getInstance().getReplyPage(shareId, replyId, dir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<ReplyResponse>>() {
                    @Override
                    public void call(List<ReplyResponse> replies) {
                        // An empty "up" page means the top is reached: upward loading stops,
                        // pull-to-refresh comes back and the card header is shown. The page is
                        // still inserted at index 0, which is a no-op when it is empty.
                        if ("up".equals(dir)) {
                            if (replies.size() == 0) {
                                hasMoreUp = false;
                                refreshLayout.setEnabled(true);
                                adapter.setShowTop(true);
                            }
                            adapter.insertReplies(0, replies);
                        }
                        // Paging down stops on an empty page, or on a page of one reply whose id
                        // equals the current last id. The check runs before addReplies, so it
                        // compares against the old last reply; last id 90 and a page [90] ends
                        // paging.
                        if ("down".equals(dir)) {
                            if (replies.size() == 0) hasMoreDown = false;
                            if (replies.size() == 1 && replies.get(0).getId().equals(adapter.getReplyId("down")))
                                hasMoreDown = false;
                            adapter.addReplies(replies);
                        }
                    }
                });
    }

    /**
     * Used only in anchor mode, from the scroll listener. It shows the spinner while fetchReplies
     * runs, and the list updates happen in fetchReplies' doOnNext.
     */
    private void loadReplies(final String dir) {
        if (shareId == -1) return;
        if (ongoingRequest != null && !ongoingRequest.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        ongoingRequest = fetchReplies(dir)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ApiErrorSubscriber<List<ReplyResponse>>() {
                    @Override
                    public void onNext(List<ReplyResponse> replies) {
                    }
                });
    }

    /**
     * The first load in anchor mode. It loads the card, the member role
     * and the rank, then replies downward from the anchor. hasMoreUp is not reset here.
     */
    private void loadFromAnchor() {
        // Re-read from the intent so that onNewIntent loads the new share.
        shareId = getIntent().getIntExtra("key_share_id", -1);
        if (shareId == -1) {
            Logger.logError(this, "invalid share id");
            return;
        }
        if (ongoingRequest != null && !ongoingRequest.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        // Resets page and hasMoreDown. hasMoreUp keeps its old value.
        page = 1;
        hasMoreDown = true;
        // range(0, 2) with concatMap runs two steps in order: key 0 loads the card followed by
        // member and rank, and key 1 fetches replies downward only after the first step has
        // completed.
        ongoingRequest = Observable.range(0, 2).concatMap(new Func1<Integer, Observable<?>>() {
            @Override
            public Observable<?> call(Integer key) {
                if (key.equals(0)) {
                    return ShareManager.getInstance().getShare(shareId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<ShareCard>() {
                                @Override
                                public void call(ShareCard card) {
                                    // While an edit is pending, the fetched card is overlaid with
                                    // the cached edited content, and a checked flying view
                                    // upgrades the state to EditSensitiveWordsFailed.
                                    if (editState != EditState.Normal) {
                                        ShareCard overrideCard = ShareManager.getInstance().getCachedShareCard(shareId);
                                        card = mergeShareCard(card, overrideCard);
                                        ShareDetail view = FlyingItemManager.getInstance()
                                                .getFlyingView(editFlyId);
                                        if (view != null && view.isChecked()) {
                                            editState = EditState.EditSensitiveWordsFailed;
                                        }
                                    }
                                    // In anchor mode the card header stays hidden until an "up"
                                    // page comes back empty.
                                    adapter.setShowTop(!anchorMode);
                                    adapter.setCard(card);
                                    adapter.setEditFlyId(editFlyId);
                                    adapter.setEditState(editState);
                                    // A card without a group throws, and the catch treats replies
                                    // as enabled.
                                    try {
                                        replyEnabled = card.getGroup().getEnableReply();
                                    } catch (NullPointerException ignored) {
                                        replyEnabled = true;
                                    }
                                    if (card.getCurrentUserFavorite() != null && card.getCurrentUserFavorite()) {
                                        favoriteButton.setImageResource(R.drawable.icon_star_full);
                                    }
                                }
                            })
                            .flatMap(new Func1<ShareCard, Observable<?>>() {
                                @Override
                                public Observable<?> call(final ShareCard card) {
                                    Observable<MemberWithReplyCountResponse> memberStream =
                                            GroupManager.getInstance()
                                                    .getGroupMember(card.getGroupId())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(new Action1<MemberWithReplyCountResponse>() {
                                                        @Override
                                                        public void call(MemberWithReplyCountResponse response) {
                                                            // The role string is uppercased to match a UserLevel
                                                            // constant. Unlike loadShare there is no TOURIST
                                                            // fallback, and valueOf throws for a name with no
                                                            // constant, which ends the load with an error.
                                                            memberRole = UserLevel.valueOf(response.getRole().toUpperCase());
                                                            adapter.setMemberRole(memberRole);
                                                            View reply = findView(R.id.reply);
                                                            // Replies disabled hide the reply button only for
                                                            // MEMBER here. loadShare also hides it for TOURIST.
                                                            if (!replyEnabled && memberRole == UserLevel.MEMBER) {
                                                                reply.setVisibility(View.GONE);
                                                            } else {
                                                                reply.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });
                                    // The group rank is fetched only when GroupManager does not
                                    // already have top members for the group.
                                    Observable<?> topMembersStream = Observable.just(GroupManager.getInstance().hasTopMembers(card.getGroupId()))
                                            .flatMap(new Func1<Boolean, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(Boolean good) {
                                                    if (good) return Observable.just(true);
                                                    else return GroupManager.getInstance().fetchGroupRank(
                                                            card.getGroupId());
                                                }
                                            });
                                    // zip waits for both the member response and the rank step.
                                    // Its value is discarded, and the card is then re-rendered so
                                    // the new role and rank show.
                                    return Observable.zip(memberStream, topMembersStream, new Func2<MemberWithReplyCountResponse,
                                            Object, Object>() {
                                        @Override
                                        public Object call(MemberWithReplyCountResponse memberWithReplyCountResponse, Object o) {
                                            return null;
                                        }
                                    })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(new Action1<Object>() {
                                                @Override
                                                public void call(Object result) {
                                                    adapter.updateCard(adapter.getCard());
                                                }
                                            });
                                }
                            });
                } else {
                    return fetchReplies("down");
                }
            }
        })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ApiErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object s) {
                    }
                });
    }

    /**
     * anchorId is the reply id to load around, and -1 means none. anchorMode selects fetchReplies
     * paging over fetchNextPage.
     */
    private int anchorId = -1;
    private boolean anchorMode = false;

    /**
     * An edit id of -1 means no edit is pending. Otherwise the edit counts as ongoing unless the
     * flying item manager reports it failed. Refresh is gated right away from the result.
     */
    private void readIntentState() {
        editFlyId = getIntent().getIntExtra("key_edit_fly_id", -1);
        if (editFlyId == -1) {
            editState = EditState.Normal;
        } else {
            editState = !FlyingItemManager.getInstance().isFlyFailed(editFlyId, "")
                    ? EditState.EditOngoing : EditState.EditFailed;
        }
        updateRefreshEnabled(editState);
        // Check anchor.
        anchorId = getIntent().getIntExtra("key_anchor_id", -1);
        // This only switches anchor mode on. The refresh handler is what switches it off.
        if (anchorId != -1) anchorMode = true;
    }

    /**
     * Carries an anchor id, so readIntentState enters anchor mode. No edit id is set, so the edit
     * state starts Normal.
     */
    public static Intent createReplyIntent(Context context, int shareId, AnchorType anchorType, int anchorId) {
        Intent intent = new Intent(context, ShareDetailActivity.class);
        intent.putExtra("key_share_id", shareId);
        intent.putExtra("key_anchor", anchorType.name());
        intent.putExtra("key_anchor_id", anchorId);
        return intent;
    }

    /**
     * Default leads to no scroll. Reply and Recommend make loadShare scroll to the adapter's
     * anchor position after a load with load=true.
     */
    public enum AnchorType {
        Default, Reply, Recommend
    }

    /**
     * Page-mode counterpart of loadReplies, used by the scroll listener when not in anchor mode.
     */
    private void loadMoreReplies() {
        if (shareId == -1) return;
        if (ongoingRequest != null && !ongoingRequest.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        ongoingRequest = fetchNextPage()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ApiErrorSubscriber<List<ReplyResponse>>() {
                    @Override
                    public void onNext(List<ReplyResponse> replies) {
                    }
                });
    }

    /**
     * Works on the raw Retrofit Response so that the X-Total-Page header can be read along with
     * the replies.
     */
    private Observable<List<ReplyResponse>> fetchNextPage() {
        return ShareManager.getInstance().getShareReplies(shareId, page, false)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Completion follows onNext, so the end check below still sees the page
                        // just loaded before it is incremented.
                        page++;
                    }
                })
                .doOnNext(new Action1<Response<List<ReplyResponse>>>() {
                    @Override
                    public void call(Response<List<ReplyResponse>> response) {
                        // A missing header makes parseInt(null) throw NumberFormatException, and
                        // so does a malformed one. pages then stays at Integer.MAX_VALUE and only
                        // an empty page ends paging.
                        int pages = Integer.MAX_VALUE;
                        try {
                            pages = Integer.parseInt(response.headers().get("X-Total-Page"));
                        } catch (NumberFormatException ignored) {
                        }
                        List<ReplyResponse> replies = response.body();
                        adapter.addReplies(replies);
                        // Proved no more.
                        if (replies.isEmpty() || page >= pages) hasMoreDown = false;
                    }
                })
                .map(new Func1<Response<List<ReplyResponse>>, List<ReplyResponse>>() {
                    @Override
                    public List<ReplyResponse> call(Response<List<ReplyResponse>> response) {
                        return response.body();
                    }
                });
    }

    private void setupReplyList() {
        // Views come from the layout set in onCreate. The adapter needs hintHelper, which
        // setupViews creates first.
        replyList = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        replyList.setLayoutManager(layoutManager);
        adapter = new ShareDetailAdapter(hintHelper);
        replyList.setAdapter(adapter);
        replyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Page mode loads the next page once scrolling stops within 5 items of the end:
                // with 30 items, a last visible position of 25 triggers a load.
                if (!anchorMode) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int pos = layoutManager.findLastVisibleItemPosition();
                        if (pos >= adapter.getItemCount() - 5 && hasMoreDown)
                            loadMoreReplies();
                    }
                } else {
                    // Anchor mode checks the top first. A fully visible position 0 loads upward,
                    // and only otherwise does nearness to the end load downward.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int topVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        if (topVisible == 0 && hasMoreUp)
                            loadReplies("up");
                        else if (lastVisible >= adapter.getItemCount() - 5 && hasMoreDown)
                            loadReplies("down");
                    }
                }
            }
        });
        // Converted once so that each decoration pass reuses the same pixel value.
        final int spacing = DensityUtils.dpToPx(this, 20.0F);
        replyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Bottom spacing goes only under the last item, and only once nothing more can
                // load below.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && !hasMoreDown)
                    outRect.set(0, 0, 0, spacing);
                else
                    outRect.set(0, 0, 0, 0);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-initialize component state.
                anchorMode = false;
                // load=false skips the anchor scroll after this reload.
                loadShare(false);
            }
        });
        // These bind the bottom bar buttons. subscribeReplyButton also stores replyButton, which
        // loadShare shows or hides.
        subscribeReplyButton();
        subscribeShareButton();
        subscribeFavoriteButton();
        subscribeMoreButton();
    }

    /**
     * Page-mode first load. load is true for the initial and new-intent loads, and it makes the
     * finishing step scroll to the anchor.
     */
    private void loadShare(final boolean load) {
        shareId = getIntent().getIntExtra("key_share_id", -1);
        if (shareId == -1) {
            Logger.logError(this, "invalid share id");
            return;
        }
        if (ongoingRequest != null && !ongoingRequest.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }
        // A new load starts from page 1 with downward paging open again.
        page = 1;
        hasMoreDown = true;
        // Key 0 loads the card and then member plus rank. Key 1 fetches the first reply page, and
        // concatMap starts it only after the card chain completes.
        ongoingRequest = Observable.range(0, 2).concatMap(new Func1<Integer, Observable<?>>() {
            @Override
            public Observable<?> call(Integer key) {
                if (key.equals(0)) {
                    return ShareManager.getInstance().getShare(shareId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<ShareCard>() {
                                @Override
                                public void call(ShareCard card) {
                                    // Preprocess data.
                                    if (editState != EditState.Normal) {
                                        ShareCard overrideCard = ShareManager.getInstance().getCachedShareCard(shareId);
                                        card = mergeShareCard(card, overrideCard);
                                        ShareDetail view = FlyingItemManager.getInstance()
                                                .getFlyingView(editFlyId);
                                        if (view != null && view.isChecked()) {
                                            editState = EditState.EditSensitiveWordsFailed;
                                        }
                                        // No flying view for the edit id means the edit is no
                                        // longer tracked, so the screen returns to Normal.
                                        if (view == null) editState = EditState.Normal;
                                    }
                                    adapter.setCard(card);
                                    // Sync other states.
                                    adapter.setEditFlyId(editFlyId);
                                    adapter.setEditState(editState);
                                    // Attempt to extract reply state.
                                    try {
                                        replyEnabled = card.getGroup().getEnableReply();
                                    } catch (NullPointerException ignored) {
                                        replyEnabled = true;
                                    }
                                    // Attach favorite view.
                                    if (card.getCurrentUserFavorite() != null && card.getCurrentUserFavorite()) {
                                        favoriteButton.setImageResource(R.drawable.icon_star_full);
                                    }
                                }
                            })
                            .flatMap(new Func1<ShareCard, Observable<?>>() {
                                @Override
                                public Observable<?> call(final ShareCard card) {
                                    Observable<MemberWithReplyCountResponse> memberStream =
                                            GroupManager.getInstance()
                                                    .getGroupMember(card.getGroupId())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(new Action1<MemberWithReplyCountResponse>() {
                                                        @Override
                                                        public void call(MemberWithReplyCountResponse response) {
                                                            String role = response.getRole();
                                                            // A null role or a membership that is not effective
                                                            // is treated as TOURIST.
                                                            if (role == null || !response.getIsEffective())
                                                                role = "TOURIST";
                                                            memberRole = UserLevel.valueOf(role.toUpperCase());
                                                            adapter.setMemberRole(memberRole);
                                                            // Show or hide reply button.
                                                            if (!replyEnabled && (memberRole == UserLevel.MEMBER ||
                                                                    memberRole == UserLevel.TOURIST)) {
                                                                replyButton.setVisibility(View.GONE);
                                                            } else {
                                                                replyButton.setVisibility(View.VISIBLE);
                                                            }
                                                            // A tourist never gets the input. With free reads
                                                            // left, or with canSeeDetail set, the free-read
                                                            // banner and a join link are shown; readLeft is 0 in
                                                            // the second case. Otherwise a non-cancellable
                                                            // purchase dialog blocks the screen.
                                                            if (memberRole == UserLevel.TOURIST) {
                                                                // Hide input.
                                                                findView(R.id.inputHolder).setVisibility(View.GONE);
                                                                // See count.
                                                                Integer readLeft = card.getGroup().getCurUserFreeReadLeft();
                                                                if (readLeft == null) readLeft = 0;
                                                                if (readLeft > 0) {
                                                                    findView(R.id.free_read_holder).setVisibility(View.VISIBLE);
                                                                    ((TextView) findView(R.id.free_read_hint))
                                                                            .setText(getString(
                                                                                    R.string.share_detail_free_read_hint,
                                                                                    String.valueOf(readLeft)));
                                                                    findView(R.id.join_group).setOnClickListener(
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    startActivity(ShareListActivity.newIntent(v.getContext(),
                                                                                            adapter.getCard().getGroupId()));
                                                                                }
                                                                            });
                                                                } else {
                                                                    if (card.getCanSeeDetail() != null &&
                                                                            card.getCanSeeDetail()) {
                                                                        findView(R.id.free_read_holder).setVisibility(View.VISIBLE);
                                                                        ((TextView) findView(R.id.free_read_hint))
                                                                                .setText(getString(
                                                                                        R.string.share_detail_free_read_hint,
                                                                                        String.valueOf(readLeft)));
                                                                        findView(R.id.join_group).setOnClickListener(
                                                                                new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        startActivity(ShareListActivity.newIntent(v.getContext(),
                                                                                                adapter.getCard().getGroupId()));
                                                                                    }
                                                                                });
                                                                    } else {
                                                                        // Show purchase dialog.
                                                                        final PurchaseDialog dialog = PurchaseDialog.newInstance(adapter.getCard().getGroupId());
                                                                        dialog.setCancelable(false);
                                                                        dialog.setPurchaseListener(new PurchaseDialog.PurchaseListener() {
                                                                            @Override
                                                                            public void onClose(DialogFragment fragment) {
                                                                                // Closing the purchase dialog leaves the screen,
                                                                                // since the tourist may not read the share.
                                                                                finish();
                                                                            }

                                                                            @Override
                                                                            public void onPurchase(final DialogFragment fragment,
                                                                                                   final GroupInfo group,
                                                                                                   final int count,
                                                                                                   final int type) {
                                                                                // The optional uid from the QUERY bundle extra is
                                                                                // sent along with the subscribe request.
                                                                                String token = null;
                                                                                Bundle bundle = getIntent().getBundleExtra("QUERY");
                                                                                if (bundle != null) token = bundle.getString("uid", null);
                                                                                final String sensitiveToken = token;
                                                                                // Without the balance check, first is TRUE and the
                                                                                // subscribe goes ahead directly.
                                                                                Observable first = Observable.just(Boolean.TRUE);
                                                                                // Coin check.
                                                                                if (type > 0) {
                                                                                    UserResponse userResponse = AccountManager.getInstance()
                                                                                            .getUserInfo();
                                                                                    int balance = 0;
                                                                                    if (userResponse != null
                                                                                            && userResponse.getStatistics() != null) {
                                                                                        int coin = userResponse.getStatistics()
                                                                                                .getMoneyLeft() != null
                                                                                                ? userResponse.getStatistics()
                                                                                                .getMoneyLeft() : 0;
                                                                                        coin += userResponse.getStatistics()
                                                                                                .getCoin() != null
                                                                                                ? userResponse.getStatistics()
                                                                                                .getCoin() : 0;
                                                                                        // Balance is moneyLeft plus coin, with nulls counted
                                                                                        // as 0. With moneyLeft 30 and coin 20, a type of 40
                                                                                        // needs the confirm dialog, while 60 skips it and
                                                                                        // subscribes directly, where the server may answer
                                                                                        // poor_wallet.
                                                                                        balance = coin;
                                                                                        if (type <= balance) {
                                                                                            // Only a confirmed result passes the filter, so a
                                                                                            // cancel completes the chain without a request.
                                                                                            first = ColorTextDialog.newInstance("确认购买本饭团")
                                                                                                    .showForResult(
                                                                                                            getSupportFragmentManager())
                                                                                                    .filter(new Func1<Boolean, Boolean>() {
                                                                                                        @Override
                                                                                                        public Boolean call(Boolean prepared) {
                                                                                                            return prepared;
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                    }
                                                                                }

                                                                                first
                                                                                        .flatMap(new Func1<Object, Observable<SubscribeResponse>>() {
                                                                                            @Override
                                                                                            public Observable<SubscribeResponse> call(Object prepared) {
                                                                                                // Anything other than a true value ends the chain
                                                                                                // with no request.
                                                                                                if (prepared instanceof Boolean && (Boolean) prepared) {
                                                                                                    return GroupManager.getInstance().subscribe(
                                                                                                            group.getGroupId(),
                                                                                                            count,
                                                                                                            type,
                                                                                                            sensitiveToken,
                                                                                                            group.isSubscribed());
                                                                                                } else {
                                                                                                    return Observable.empty();
                                                                                                }
                                                                                            }
                                                                                        })
                                                                                        .onErrorReturn(new Func1<Throwable, ApiError>() {
                                                                                            @Override
                                                                                            public ApiError call(Throwable throwable) {
                                                                                                return ApiErrorSubscriber.parseHttpError(throwable, new Gson(), false);
                                                                                            }
                                                                                        })
                                                                                        .flatMap(new Func1<Object, Observable<Object>>() {
                                                                                            @Override
                                                                                            public Observable<Object> call(Object result) {
                                                                                                if (result instanceof SubscribeResponse) {
                                                                                                    return Observable.just(result);
                                                                                                }
                                                                                                // A poor_wallet error starts a recharge for type.
                                                                                                // Its String result flows on and is saved in onNext
                                                                                                // as the order tag that a later PayEvent must match.
                                                                                                if (result instanceof ApiError
                                                                                                        && "poor_wallet".equals(((ApiError) result).getErrorCode())) {
                                                                                                    return AccountManager.getInstance()
                                                                                                            .recharge(type)
                                                                                                            .map(new Func1<String, Object>() {
                                                                                                                @Override
                                                                                                                public Object call(String uid) {
                                                                                                                    return uid;
                                                                                                                }
                                                                                                            });
                                                                                                }
                                                                                                // Any other ApiError is passed through unchanged,
                                                                                                // and onNext shows it as a toast.
                                                                                                return Observable.just(result);
                                                                                            }
                                                                                        })
                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribe(new ApiErrorSubscriber<Object>() {
                                                                                            @Override
                                                                                            public void onNext(Object response) {
                                                                                                if (response instanceof SubscribeResponse) {
                                                                                                    showToast(R.string.info_operation_succeed);
                                                                                                    startActivity(ShareDetailActivity.createIntent(
                                                                                                            ShareDetailActivity.this, shareId));
                                                                                                    finish();
                                                                                                } else if (response instanceof ApiError) {
                                                                                                    ApiError error = (ApiError) response;
                                                                                                    // Falls back to a fixed message when the error has
                                                                                                    // none to display.
                                                                                                    if (TextUtils.isEmpty(error.getDisplayMessage())) {
                                                                                                        ToastUtils.showToast("出错啦~");
                                                                                                    } else {
                                                                                                        ToastUtils.showToast(error.getDisplayMessage());
                                                                                                    }
                                                                                                } else if (response instanceof String) {
                                                                                                    // Kept so that paymentSubscription can finish the
                                                                                                    // purchase when a PayEvent carries this order tag.
                                                                                                    pendingReply = new GroupManager.Snapshot();
                                                                                                    pendingReply.tag = (String) response;
                                                                                                    pendingReply.count = count;
                                                                                                    pendingReply.type = type;
                                                                                                    pendingReply.groupId = group.getGroupId();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            }
                                                                        });
                                                                        dialog.show(getSupportFragmentManager(), "");
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                    // Same rank step as in loadFromAnchor: the rank is fetched
                                    // only when the group has no cached top members.
                                    Observable<?> topMembersStream = Observable.just(GroupManager.getInstance().hasTopMembers(card.getGroupId()))
                                            .flatMap(new Func1<Boolean, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(Boolean good) {
                                                    if (good) return Observable.just(true);
                                                    else return GroupManager.getInstance().fetchGroupRank(
                                                            card.getGroupId());
                                                }
                                            });
                                    return Observable.zip(memberStream, topMembersStream, new Func2<MemberWithReplyCountResponse,
                                            Object, Object>() {
                                        @Override
                                        public Object call(MemberWithReplyCountResponse memberWithReplyCountResponse, Object o) {
                                            return null;
                                        }
                                    })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(new Action1<Object>() {
                                                @Override
                                                public void call(Object result) {
                                                    adapter.updateCard(adapter.getCard());
                                                }
                                            });
                                }
                            });
                } else {
                    return fetchNextPage();
                }
            }
        })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after success or error, so the spinner always stops and the anchor
                        // scroll is still attempted.
                        refreshLayout.setRefreshing(false);
                        if (load) {
                            String anchor = getIntent().getStringExtra("key_anchor");
                            if (anchor != null && adapter != null) {
                                // The stored name must match an AnchorType constant, or valueOf
                                // throws.
                                AnchorType anchorType = AnchorType.valueOf(anchor);
                                if (anchorType == AnchorType.Recommend) {
                                    // Recommend returns early when the anchor is not found. Both
                                    // cases scroll so that the item above the anchor is at the
                                    // top.
                                    int position = adapter.getAnchorPosition();
                                    if (position >= 0)
                                        layoutManager.scrollToPositionWithOffset(position - 1, 0);
                                    else return;
                                }
                                if (anchorType == AnchorType.Reply) {
                                    int position = adapter.getAnchorPosition();
                                    // Reply also checks that the position is still inside the list
                                    // before scrolling.
                                    if (position >= 0 && position < adapter.getItemCount())
                                        layoutManager.scrollToPositionWithOffset(position - 1, 0);
                                }
                            }
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object s) {
                    }
                });
    }

    /**
     * Makes a Gson round-trip copy of the server card, so the fetched object is left unchanged,
     * then replaces only content type, links and text with the pending edit's values.
     */
    private ShareCard mergeShareCard(ShareCard fetched, ShareCard override) {
        ShareCard copy = GsonHelper.fromJson(fetched, ShareCard.class);
        copy.setContentType(override.getContentType());
        copy.setLinks(override.getLinks());
        copy.setText(override.getText());
        return copy;
    }

    /**
     * Null-checked because readIntentState can reach here before setupReplyList has found the
     * layout.
     */
    private void updateRefreshEnabled(EditState state) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(state == EditState.Normal);
        }
    }

    private TextView replyButton;
    private BatchManager<Integer> rewardDispatcher;

    private void subscribeReplyButton() {
        replyButton = (TextView) findView(R.id.reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An action with no share means a reply to the topic itself in the REPLY handler.
                ShareAction action = new ShareAction();
                action.action = ShareAction.Action.REPLY;
                RxBus.defaultBus.post(action);
            }
        });
    }

    private void subscribeShareButton() {
        findView(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a card has loaded.
                if (adapter == null || adapter.getCard() == null) return;
                SharePlatformDialog dialog = new SharePlatformDialog.Builder()
                        .addItem(
                                R.drawable.icon_share_to_wx_friend,
                                getString(R.string.share_platform_wechat),
                                SharePlatformDialog.SharePlatform.Wechat
                        )
                        .addItem(
                                R.drawable.icon_share_to_wx_timeline,
                                getString(R.string.share_platform_moments),
                                SharePlatformDialog.SharePlatform.Moments
                        )
                        .build();
                // ShareCardAction gets the card so that the chosen platform can share it.
                dialog.setPlatformListener(new ShareCardAction(ShareDetailActivity.this, adapter.getCard()));
                dialog.showDialog(ShareDetailActivity.this);
            }
        });
    }

    private void subscribeFavoriteButton() {
        favoriteButton = (ImageView) findView(R.id.favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null favorite flag is treated as not favorited. The flag and the icon change
                // only after the request succeeds.
                if (adapter == null || adapter.getCard() == null) return;
                if (adapter.getCard().getCurrentUserFavorite() == null
                        || !adapter.getCard().getCurrentUserFavorite()) {
                    ShareManager.getInstance().favoriteShare(adapter.getCard().getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<Success>() {
                                @Override
                                public void onNext(Success success) {
                                    adapter.getCard().setCurrentUserFavorite(true);
                                    favoriteButton.setImageResource(R.drawable.icon_star_full);
                                }
                            });
                } else {
                    ShareManager.getInstance().unfavoriteShare(adapter.getCard().getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<Success>() {
                                @Override
                                public void onNext(Success success) {
                                    adapter.getCard().setCurrentUserFavorite(false);
                                    favoriteButton.setImageResource(R.drawable.icon_star_empty);
                                }
                            });
                }
            }
        });
    }

    private void subscribeMoreButton() {
        findView(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check leader.
                final boolean isLeader = adapter.getMemberRole() == UserLevel.LEADER;
                final ShareCard card = adapter.getCard();
                if (card == null) return;
                // Check author.
                final boolean isAuthor = card.getUidAuthor().equals(AccountManager.getInstance().getUid());
                BottomListMenuDialog.Builder builder = new BottomListMenuDialog.Builder();
                // Only leaders get the pin item. Its label and its request follow the card's
                // current isTop flag.
                if (isLeader) builder.addItem(card.getIsTop()
                                ? getString(R.string.dialog_unstick)
                                : getString(R.string.dialog_stick),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This local shareId shadows the field and takes the id from the
                                // card.
                                int shareId = card.getId();
                                (card.getIsTop()
                                        ? ShareManager.getInstance().unsetShareTop(shareId)
                                        .doOnNext(new Action1<Success>() {
                                            @Override
                                            public void call(Success success) {
                                                card.setIsTop(false);
                                            }
                                        })
                                        : ShareManager.getInstance().setShareTop(shareId)
                                        .doOnNext(new Action1<Success>() {
                                            @Override
                                            public void call(Success success) {
                                                card.setIsTop(true);
                                            }
                                        }))
                                        .doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                // Records the group id in
                                                // ShareListFragment.pendingRefreshGroupId after a
                                                // pin change.
                                                ShareListFragment.pendingRefreshGroupId = card.getGroupId();
                                                Toast.makeText(ShareDetailActivity.this, R.string.info_operation_succeed, Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .subscribe(new ApiErrorSubscriber<Success>() {
                                            @Override
                                            public void onNext(Success success) {

                                            }
                                        });
                            }
                        });

                // An author sees a colored item with an empty click handler while an edit is under
                // check. Otherwise the author gets the edit item.
                if (isAuthor)
                    if (card.getIsCheck() != null && card.getIsCheck())
                        builder.addItem("编辑后的话题正在审核",
                                Color.parseColor("#a7bbc4"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    else
                        builder.addItem(getString(R.string.dialog_edit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareAction action = new ShareAction();
                                action.action = ShareAction.Action.EDIT;
                                // The card is converted into a ShareResponse through Gson because
                                // the EDIT handler reads event.share for the id.
                                action.share = GsonHelper.fromJson(card, ShareResponse.class);
                                RxBus.defaultBus.post(action);
                            }
                        });
                // Report is offered only on others' topics. A fixed name stands in when the author
                // is missing.
                if (!isAuthor)
                    builder.addItem(getString(R.string.dialog_report), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name;
                            SimpleUser user = card.getAuthor();
                            if (user != null) name = user.getNickname();
                            else name = "团友";
                            ReportReasonDialog.newInstance(card.getId(), String.format(Locale.getDefault(),
                                    "要举报%s的该条话题吗？", name))
                                    .show(getSupportFragmentManager(), "report");
                        }
                    });
                // Recommend appears for leaders of groups whose isWhite flag is set. It is enabled
                // only if the card is not yet recommended and commendTimeLeft is above 0.
                if (isLeader && card.getGroup().getIsWhite()) {
                    builder.addItem(getString(R.string.dialog_recommend_share),
                            !card.getIsCommended() && card.getGroup().getCommendTimeLeft() > 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareManager.getInstance().commendShare(card.getId())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ApiErrorSubscriber<Success>() {
                                                @Override
                                                public void onNext(Success payload) {
                                                    card.setIsCommended(true);
                                                    adapter.updateCard(card);
                                                    showToast(R.string.info_operation_succeed);
                                                }
                                            });
                                }
                            });
                }
                // Delete goes through the DELETE action, so the confirmation and the result code 2
                // handling are shared with that handler.
                if (isAuthor || isLeader) {
                    builder.addItem(
                            getString(R.string.dialog_delete),
                            ContextCompat.getColor(v.getContext(), R.color.dialog_button_delete),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareAction action = new ShareAction();
                                    action.action = ShareAction.Action.DELETE;
                                    action.share = GsonHelper.fromJson(card, ShareResponse.class);
                                    RxBus.defaultBus.post(action);
                                }
                            });
                }
                BottomListMenuDialog dialog = builder.build();
                dialog.showDialog(ShareDetailActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the editor's request code with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 0x23b) {
            List<ShareDetail> infos = ShareManager.getInstance().getSharedItems(adapter.getCard().getGroupId());
            if (infos.size() == 0) return;
            // The newest pending item for the group is taken as this edit, and its position
            // becomes the fly id.
            final ShareDetail info = infos.get(infos.size() - 1);
            Logger.logDebug(this, "edit result " + GsonHelper.toJson(info.getCard()));
            editFlyId = info.getPosition();
            editState = FlyingItemManager.getInstance().isFlyFailed(editFlyId, "") ? EditState.EditFailed : EditState.EditOngoing;
            ShareDetail view = FlyingItemManager.getInstance().getFlyingView(editFlyId);
            if (view != null && view.isChecked()) editState = EditState.EditSensitiveWordsFailed;
            updateRefreshEnabled(editState);
            // The edited content is written onto the current card at once, so the change shows
            // before the server copy updates.
            ShareCard card = adapter.getCard();
            card.setContentType(info.getContentType());
            card.setLinks(info.getLinks());
            card.setText(info.getText());
            adapter.setEditFlyId(editFlyId);
            adapter.updateCard(card);
            adapter.setEditState(editState);
            // Check the edit state again shortly after.
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            List<ShareDetail> infos = ShareManager.getInstance().getSharedItems(adapter.getCard().getGroupId());
                            if (infos.size() == 0) {
                                loadShare(false);
                                return;
                            }
                            ShareDetail info = infos.get(infos.size() - 1);
                            editFlyId = info.getPosition();
                            // Check if failed.
                            editState = FlyingItemManager.getInstance().isFlyFailed(editFlyId, "") ? EditState.EditFailed : EditState.EditOngoing;
                            ShareDetail view = FlyingItemManager.getInstance().getFlyingView(editFlyId);
                            if (view != null && view.isChecked()) editState = EditState.EditSensitiveWordsFailed;
                            updateRefreshEnabled(editState);
                            ShareCard card = adapter.getCard();
                            card.setContentType(info.getContentType());
                            card.setLinks(info.getLinks());
                            card.setText(info.getText());
                            adapter.setEditFlyId(editFlyId);
                            adapter.updateCard(card);
                            adapter.setEditState(editState);
                        }
                    });
        }
    }

    /**
     * The id used to look up this screen's pending edit in FlyingItemManager and in
     * EditResultEvent, with -1 meaning none.
     */
    private int editFlyId = -1;

    /**
     * Normal lets pull-to-refresh work. Each other state disables it and is passed to the adapter
     * to show the edit status.
     */
    public enum EditState {
        Normal, EditOngoing, EditFailed, EditSensitiveWordsFailed
    }

    private EditState editState = EditState.Normal;

    /**
     * Set only when a purchase needed a recharge. Its tag is the order id that paymentSubscription
     * compares with each PayEvent.
     */
    private GroupManager.Snapshot pendingReply;
    /**
     * Draft keys of the reply dialogs opened here, which onStop removes from ShareManager.
     */
    private List<String> pendingReplyKeys = new ArrayList<>();

}
