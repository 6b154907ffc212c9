/*
 * Shows the current user's shares as a paged, pull-to-refresh list fetched from GroupManager, and
 * handles taps on each card's child views. Taps that open detail, group or link screens record the
 * row in pendingShareId and pendingPosition. The event handlers, onActivityResult and
 * refreshShareCard later use that pair to update or remove only that row. Reward taps are pushed
 * into a BatchManager that exists only between onStart and onStop, and each batch becomes an
 * awardShare request. Replies upload any images first and then post the reply. Sharing loads the
 * author avatar as a bitmap before handing the page to WeChatHelper.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.AwardEvent;
import com.veltadex.onigiri.event.FavoriteEvent;
import com.veltadex.onigiri.event.ReplyEvent;
import com.veltadex.onigiri.event.RewardEvent;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.manager.BatchManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.ReviewListActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.adapter2.AudioBubbleHolder;
import com.veltadex.onigiri.ui.adapter2.ShareCardHolder;
import com.veltadex.onigiri.ui.dialog.MediaInputDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog.SharePlatform;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.ItemCountMapper;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.view.CommentView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 动态列表
 */
public class ShareFeedFragment extends RefreshListFragment<ShareListAdapter>{

    /**
     * Adapter position of the row the user last acted on, written together with pendingShareId in
     * the click paths. It stays -1 until the first such tap, and refreshShareCard skips its work
     * while it is -1.
     */
    private int pendingPosition = -1;

    /**
     * Share id of the row at pendingPosition. Each handler in registerEvents and onActivityResult
     * compares its incoming id with this value, so only the last opened row reacts.
     */
    private int pendingShareId = -1;
    /**
     * first holds the transaction id returned by WeChatHelper.shareWebpage and second the toast
     * text. It is set to null once the matching ShareEvent arrives, so the toast appears at most
     * once per share.
     */
    private Pair<String, String> pendingShare;

    /**
     * Collects share ids from reward taps. A new one is built in each onStart and released in
     * onStop, so reward taps are only batched while the fragment is started.
     */
    private BatchManager<Integer> refreshSubject;
    /**
     * Subscription to the batched award pipeline built in onStart and unsubscribed in onStop.
     */
    private Subscription refreshSubscription;

    /**
     * Created once in onViewCreated and kept across view recreation. It shows the author-auth
     * guide and the reward hint and animation popups.
     */
    private GuideHelper popupHelper;

    public static ShareFeedFragment newInstance() {
        return new ShareFeedFragment();
    }

    /**
     * Loads page getCurrentPage() with getPageSize() items. The first page replaces the adapter's
     * items and later pages are appended.
     */
    private void fetchShareList() {
        GroupManager.getInstance().getUserShares(getCurrentPage(), getPageSize())
                .compose(untilDetach())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after both success and error, so a failed request still stops the
                        // refresh spinner.
                        if(refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Unread counts are refreshed only when the first page loads, not when the
                        // list pages further down.
                        if(isFirstPage()) {
                            PushNotificationManager.getInstance().refreshUnreadCount();
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber<Response<List<GroupShareItem>>>() {
                    @Override
                    public void onNext(Response<List<GroupShareItem>> response) {
                        List<GroupShareItem> groupShareItems = response.body();
                        // Checked before setTotalPages below, so it refers to the page that was just
                        // loaded.
                        if(isFirstPage()) {
                            adapter.replaceGroupItems(groupShareItems);
                        } else {
                            adapter.appendGroupItems(groupShareItems);
                        }
                        // The total page count is stored before onPageLoaded runs, so paging logic
                        // in onPageLoaded sees the count from this response.
                        setTotalPages(parseTotalPage(response));
                        onPageLoaded(groupShareItems);
                        // An empty first page leaves the adapter with zero items, and
                        // updateEmptyState then shows the empty view.
                        updateEmptyState();
                    }
                });
    }

    /**
     * Called from onStart, so returning from a screen opened from a row re-renders that row from
     * ShareManager's cached card for pendingShareId. It does nothing if no row was opened yet or
     * no card is cached.
     */
    private void refreshShareCard() {
        if(pendingPosition != -1) {
            ShareCard cachedGroupItem = ShareManager.getInstance().getCachedShareCard(pendingShareId);
            if(cachedGroupItem != null) {
                adapter.refreshItem(pendingPosition, adapter.buildCardDetail(cachedGroupItem));
            }
        }
    }

    /**
     * Called once from initViews. Each handler acts on pendingPosition only when the event refers
     * to pendingShareId, which limits updates to the row last interacted with.
     */
    private void registerEvents() {
        requestApi(ShareEvent.class, new Action1<ShareEvent>() {
            @Override
            public void call(ShareEvent shareEvent) {
                // The toast is shown only for code 24928 and only when the event's transaction id
                // equals the one stored after shareWebpage, so unrelated share results are
                // ignored.
                if (shareEvent.getCode() == 24928
                        && pendingShare != null
                        && TextUtils.equals(pendingShare.first, shareEvent.getTransactionId())) {
                    ToastUtils.showToast(pendingShare.second);
                    pendingShare = null;
                }
            }
        });
        requestApi(ReplyEvent.class, new Action1<ReplyEvent>() {
            @Override
            public void call(ReplyEvent replyEvent) {
                // A missing card or a null isCheck value counts as false, so the row is refreshed
                // unless the card is explicitly marked checked.
                boolean isCheck = replyEvent.shareCard != null
                        && replyEvent.shareCard.getIsCheck() != null
                        && replyEvent.shareCard.getIsCheck();
                if(replyEvent.shareId == pendingShareId && !isCheck) {
                    adapter.refreshItem(pendingPosition, adapter.buildCardDetail(replyEvent.shareCard));
                }
            }
        });
        requestApi(RewardEvent.class, new Action1<RewardEvent>() {
            @Override
            public void call(RewardEvent rewardEvent) {
                if(rewardEvent.getShareId() == pendingShareId) {
                    // With action 0, an event carrying an award adds it to the row. An event
                    // without an award but with a non-zero reward id calls removeRange with that
                    // reward id instead.
                    if(rewardEvent.getAction() == 0) {
                        if(rewardEvent.getAward() != null) {
                            adapter.addAward(pendingPosition, rewardEvent.getAward());
                        } else {
                            if(rewardEvent.getRewardId() != 0) {
                                adapter.removeRange(pendingPosition, rewardEvent.getRewardId());
                            }
                        }
                    }
                } else {
                    // For any share other than pendingShareId, only a negative amount leads to a
                    // removeRange call.
                    if(rewardEvent.amount < 0) {
                        adapter.removeRange(pendingPosition, rewardEvent.getShareId());
                    }
                }
            }
        });
        requestApi(AwardEvent.class, new Action1<AwardEvent>() {
            @Override
            public void call(AwardEvent awardEvent) {
                if(awardEvent.getShareId() == pendingShareId) {
                    adapter.addAward(pendingPosition, awardEvent.getAward());
                }
            }
        });
        requestApi(FavoriteEvent.class, new Action1<FavoriteEvent>() {
            @Override
            public void call(FavoriteEvent favoriteEvent) {
                // The model is updated in place, then the row is rebound with payload 264 so the
                // adapter can do a partial bind instead of a full one.
                if(favoriteEvent.shareId == pendingShareId){
                    adapter.getShareItem(pendingPosition).setFavorite(favoriteEvent.favorite);
                    adapter.notifyItemChanged(pendingPosition, Integer.valueOf(264));
                }
            }
        });
    }

    /**
     * Dispatches on the tapped child view. Views inside a CommentView are handled first, and every
     * other view goes through the id switch. Paths that open ShareDetailActivity use request code
     * 10010, which onActivityResult checks later.
     */
    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder holder, int position, View view, float x, float y) {
        int id = view.getId();
        final ShareDetail item = adapter.getShareItem(position);
        // 回复列表中的内容点击
        if (view instanceof CommentView) {
            // Read-more inside a comment block opens the detail screen scrolled to the reply
            // anchor and remembers the row for later updates.
            if (view.getId() == R.id.comment_group_read_more) {
                if (item instanceof ShareDetail) {
                    Logger.logDebug(this, "clickTest read more");
                    ShareDetail shareDetail = (ShareDetail) item;
                    int shareId = shareDetail.getId();
                    startActivityForResult(ShareDetailActivity.createIntentWithAnchor(getActivity(),
                            shareId, ShareDetailActivity.AnchorType.Reply), 10010);
                    pendingShareId = shareId;
                    pendingPosition = position;
                }
            } else {
                CommentView commentView = (CommentView) view;
                if (item instanceof ShareDetail) {
                    ShareDetail shareDetail = (ShareDetail) item;
                    // Shares whose group does not allow questions show a toast and open no reply
                    // dialog.
                    if (!shareDetail.isQuestionAllowed()) {
                        Toast.makeText(getActivity(), "本饭团不支持此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Anonymous comments cannot be answered, so tapping them does nothing.
                    if(!commentView.isAnonymous()) {
                        // The comment id becomes relatedId, so the dialog hints at that author and
                        // the reply is posted against that comment.
                        showReplyDialog(shareDetail, commentView.getCommentId(), commentView.getCommentAuthorName(), position);
                    }
                }
            }
        } else {
            switch (id) {
                case R.id.comment_group_read_more:
                    int shareId = item.getId();
                    startActivityForResult(ShareDetailActivity.createIntentWithAnchor(getActivity(),
                            shareId, ShareDetailActivity.AnchorType.Reply), 10010);
                    pendingShareId = shareId;
                    pendingPosition = position;
                    break;
                case R.id.grid_image_group_item:
                    // The tapped image's child index becomes the viewer's start index, and every
                    // image in the group is passed along. For example, tapping the third of four
                    // images opens the viewer at index 2 with four links.
                    ViewParent lastParent = view.getParent();
                    if (lastParent != null && lastParent instanceof GridImageGroup) {
                        GridImageGroup imageGroup = (GridImageGroup) lastParent;
                        int index = imageGroup.indexOfChild(view);
                        List<RichShareContent> shareContents = imageGroup.getDataList();
                        // A group with no data list opens no viewer.
                        if (shareContents == null) {
                            return;
                        }
                        ArrayList<String> links = new ArrayList<>();
                        for(int i=0;i<shareContents.size();i++) {
                            links.add(shareContents.get(i).getImage());
                        }
                        startActivity(ImageBrowserActivity.newIntent(getActivity(), links, index));
                    }
                    break;
                case R.id.media_control_btn:
                    ShareDetail mediaItem = adapter.getShareItem(position);
                    AudioBubbleHolder mediaHolder = (AudioBubbleHolder) holder;
                    // holder must be an AudioBubbleHolder for this id, or the cast throws.
                    VoiceHelper.getInstance().playContentVoice(getContext(), mediaItem, true, mediaHolder.createRotateAnimator());
                    break;
                case R.id.video_cover:
                    ShareDetail groupShareItem = ((ShareDetail) item);
                    // The video URL is read straight from the item's video link and parsed into a
                    // Uri for the player.
                    String videoPath = groupShareItem.getVideoLink().getVideo();
                    VideoPlayActivity.start(getActivity(),
                            groupShareItem.getId(), Uri.parse(videoPath));
                    break;
                case R.id.text_content:
                    if(!(view instanceof TextView)) {
                        return;
                    }
                    TextView textView = (TextView) view;
                    // Converts the touch point into a character offset and looks for URL spans
                    // covering it. A hit opens that URL and returns, and a miss falls through to
                    // opening the share detail.
                    int offset = textView.getOffsetForPosition(x, y);
                    SpannableStringBuilder stringBuilder =
                            new SpannableStringBuilder(textView.getText());
                    URLSpan[] urlSpans = stringBuilder.getSpans(offset, offset, URLSpan.class);
                    if (urlSpans != null && urlSpans.length > 0) {
                        Uri uri = Uri.parse(urlSpans[0].getURL());
                        Intent destIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Browser.EXTRA_APPLICATION_ID lets a browser reuse one window for links
                        // coming from this app.
                        destIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                        try {
                            startActivity(destIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no installed app can handle the URI, the tap is only logged and
                            // nothing opens.
                            Log.w("MyShareFragment", "Activity was not found for intent, " + destIntent.toString());
                        }
                        return;
                    }
                    if (!(item instanceof ShareDetail)) {
                        return;
                    }
                    ShareDetail openedShare = (ShareDetail) item;
                    int openedShareId = openedShare.getId();
                    startActivityForResult(ShareDetailActivity.createIntent(getActivity(), openedShareId),
                            10010);
                    pendingShareId = openedShareId;
                    pendingPosition = position;
                    StatisticsManager.getInstance().trackEvent("topic_enter_topiclist");
                    break;
                case R.id.source_group:
                    // The group list is started without a result, but the row is still remembered,
                    // so refreshShareCard re-renders it when the fragment starts again.
                    startActivity(ShareListActivity.newIntent(getActivity(), item.getGroupId()));
                    pendingShareId = adapter.getShareItem(position).getId();
                    pendingPosition = position;
                    break;
                case R.id.author_auth_holder:
                case R.id.author_auth:
                    ShareDetail shareDetail = adapter.getShareItem(position);

                    // Shows the member-auth guide anchored to the tapped view, built from the
                    // author's title.
                    popupHelper.with(new GuideHelper.MemberAuthGuide(shareDetail.getAuthorTitle()))
                            .setPersistent().setTargetView(view).finish();
                    break;

                case R.id.link_holder:
                    // The link opens only for view type 4, but the row is remembered whatever the
                    // type.
                    if (holder.getItemViewType() == 4) {
                        RichShareContent content = ((ShareDetail) item).getLinkContent();
                        if (content != null) {
                            startActivity(BrowserActivity.createIntent(getActivity(), content.getLink()));
                        }
                    }
                    pendingShareId = adapter.getShareItem(position).getId();
                    pendingPosition = position;
                    break;
                case R.id.reward_btn:
                    // The hint popup, the payload-272 rebind of the reward button, the reward
                    // animation and the share id queued for the batched award call all happen on
                    // each tap.
                    popupHelper.with(new GuideHelper.HintGuide(getString(R.string.hint_multiple_reward)))
                            .setPersistent().setStoreKey("multiple_reward_hint").setDelay(3000)
                            .setTargetView(view).nextStep();
                    // 按钮更新在 payload 中做
                    adapter.notifyItemChanged(position, Integer.valueOf(272));
                    // 动画效果
                    popupHelper.with(new GuideHelper.RewardAnimGuide())
                            .setTargetView(view).dismissWithFlag(1);
                    // The id is handed to the batch pipeline built in onStart. There
                    // ItemCountMapper turns each batch into pairs, and each pair becomes one
                    // awardShare request.
                    refreshSubject.add(item.getId());
                    break;
                case R.id.comment_btn:
                    ShareDetail commentedShare = (ShareDetail) item;
                    if (!commentedShare.isQuestionAllowed()) {
                        Toast.makeText(getActivity(), "本饭团不支持此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A relatedId of 0 with an empty author name means the reply targets the share
                    // itself.
                    showReplyDialog(commentedShare, 0, "", position);
                    break;
                case R.id.collect_btn:
                    toggleCollect(adapter.getShareItem(position), position);
                    break;
                case R.id.share_btn: // 分享
                    final ShareDetail sharedShare = (ShareDetail) item;
                    final String imageUrl = sharedShare.getAuthorAvatar();
                    final String text = sharedShare.getGroupWelcome();
                    final String title = TextHelper.buildShareTitle(getActivity(), sharedShare);
                    // The share URL is the API base URL plus a formatted path built from the share
                    // id and the current user's uid.
                    final String url = ApiConfig.getBaseUrl() + getActivity().getString(R.string.share_url_single_topic,
                            String.valueOf(sharedShare.getId()), AccountManager.getInstance().getUid());
                    SharePlatformDialog dialog = new SharePlatformDialog.Builder()
                            .addItem(R.drawable.icon_share_to_wx_friend, getActivity().getString(R.string.share_platform_wechat),
                                    SharePlatform.Wechat)
                            .addItem(R.drawable.icon_share_to_wx_timeline, getActivity().getString(R.string.share_platform_moments),
                                    SharePlatform.Moments)
                            .build();
                    dialog.setPlatformListener(new SharePlatformDialog.PlatformClickListener() {
                        @Override
                        public void onPlatformSelected(final DialogFragment dialog, final SharePlatform platform) {
                            // 图片转 Bitmap
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    try {
                                        Bitmap bitmap = Glide
                                                .with(getActivity())
                                                .load(imageUrl)
                                                .asBitmap()
                                                .centerCrop()
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .into(300, 300)
                                                .get();
                                        subscriber.onNext(bitmap);
                                        subscriber.onCompleted();
                                    } catch (InterruptedException | ExecutionException e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Bitmap>() {
                                @Override
                                public void onNext(Bitmap bitmap) {
                                    // An empty group welcome text falls back to the default
                                    // single-topic share text.
                                    String content = TextUtils.isEmpty(text) ? getActivity()
                                            .getString(R.string.share_content_single_topic) : text;
                                    String shareId = WeChatHelper.getInstance().shareWebpage(url, title, content, bitmap,
                                            platform == SharePlatform.Moments);
                                    // Stores the transaction id with its toast text so the
                                    // ShareEvent handler can match the result of this share.
                                    pendingShare = new Pair<>(shareId, getActivity().getResources()
                                            .getString(R.string.share_toast_single_topic));
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show(getFragmentManager(), "singleShare");
                    break;
                case R.id.share_status:
                    long groupId = adapter.getShareItem(position).getGroupId();
                    // Opens the group's review list and then falls through into default, so the
                    // share detail opens too.
                    startActivity(ReviewListActivity.createIntent(getActivity(), groupId));
                    // 不中断，继续打开详情
                default:
                    // Any other child view, and the fall-through from share_status, opens the
                    // share detail for result and remembers the row.
                    ShareDetail clickedItem = adapter.getShareItem(position);
                    if (clickedItem instanceof ShareDetail) {
                        int detailShareId = clickedItem.getId();
                        startActivityForResult(ShareDetailActivity.createIntent(getActivity(), detailShareId),
                                10010);
                        pendingShareId = detailShareId;
                        pendingPosition = position;
                        StatisticsManager.getInstance().trackEvent("topic_enter_topiclist");
                    }
            }
        }
    }

    /**
     * 收藏状态切换
     */
    public void toggleCollect(final ShareDetail shareDetail, final int position){
        Observable<Success> favor;
        if (!shareDetail.isFavorite()){
            shareDetail.setFavorite(true);
            adapter.notifyItemChanged(position, Integer.valueOf(274));
            favor = ShareManager.getInstance().favoriteShare(shareDetail.getId());
        }else{
            shareDetail.setFavorite(false);
            adapter.notifyItemChanged(position, Integer.valueOf(274));
            favor = ShareManager.getInstance().unfavoriteShare(shareDetail.getId());
        }
        favor.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Success>() {
            @Override
            public void onNext(Success success) {}
        });
    }

    /**
     * 显示回复输入框
     */
    public void showReplyDialog(final ShareDetail shareDetail, final int relatedId, String authorName, final int position){
        // A relatedId of 0 uses the hint for replying to the share, and any other value uses the
        // hint naming the comment author.
        String hint = (relatedId == 0) ? getString(R.string.share_detail_hint_reply_share)
                : getString(R.string.share_detail_hint_reply_reply, authorName);
        // reply/[shareId]/[relatedId]
        final MediaInputDialog replyInputDialog = MediaInputDialog.newInstance(ShareManager.getInstance()
                .joinKey("reply", String.valueOf(shareDetail.getId()), String.valueOf(relatedId)), hint);
        // On submit the dialog shows loading and builds a ReplyRequest from the trimmed text. Each
        // image is uploaded, and the reply is posted only after all uploads finish.
        replyInputDialog.setListener(new MediaInputDialog.OnMediaSubmitListener() {
            @Override
            public void onMediaSubmitted(final MediaInputDialog dialog,
                                         final Editable text, List<Uri> imagePaths) {
                dialog.setLoading(true);
                final ReplyRequest request = new ReplyRequest();
                if (relatedId != 0) {
                    request.setRelatedId(relatedId);
                }
                request.setUidAuthor(AccountManager.getInstance().getUid());
                request.setText(text.toString().trim());
                // Any attached image makes the content type "image". The links list is created
                // only in that case, and the upload callbacks fill it.
                request.setContentType(imagePaths.size() == 0 ? "text" : "image");
                if (imagePaths.size() > 0) {
                    request.setLinks(new ArrayList<RichShareContent>());
                }
                List<Observable<QiniuUploader.UploadResult>> uploads = new ArrayList<>();
                for(Uri imagePath : imagePaths) {
                    uploads.add(QiniuUploader.getInstance()
                            .upload(imagePath.getPath(), QiniuUploader.MediaType.IMAGE)
                            .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                @Override
                                public void call(QiniuUploader.UploadResult uploadResult) {
                                    RichShareContent content = new RichShareContent();
                                    content.setImage(uploadResult.getKey());
                                    // Uploads run in parallel on io threads through merge, so
                                    // appends are synchronized on the request. The links end up in
                                    // upload completion order.
                                    synchronized (request) {
                                        request.getLinks().add(content);
                                    }
                                }
                            }).subscribeOn(Schedulers.io()));
                }
                // concatWith subscribes to postReply only after every upload completes, so the
                // request already holds all image keys. last() then keeps the final item. For
                // example, two images emit UploadResult, UploadResult, ReplyResponse, and last()
                // yields the ReplyResponse. With no images, only the ReplyResponse is emitted.
                Observable.<Object>merge(uploads)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .concatWith(ShareManager.getInstance().postReply(shareDetail.getId(), request))
                        .last()
                        .map(new Func1<Object, ReplyResponse>() {
                            @Override
                            public ReplyResponse call(Object o) {
                                // Any item that is not a ReplyResponse is mapped to null.
                                return o instanceof ReplyResponse ? (ReplyResponse) o : null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Loading is cleared on both completion and error. The dialog is
                                // dismissed only on completion, so a failed reply keeps the typed
                                // text.
                                dialog.setLoading(false);
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                if (relatedId == 0) {
                                    StatisticsManager.getInstance().trackEvent("discuss_announce_topic");
                                } else {
                                    StatisticsManager.getInstance().trackEvent("discuss_reply_topic");
                                }
                                dialog.dismiss();
                            }
                        })
                        .subscribe(new ApiErrorSubscriber<ReplyResponse>() {
                            @Override
                            public void onNext(ReplyResponse response) {
                                ToastUtils.showToast("评论成功");
                            }

                            @Override
                            public void onStart() {
                                // onStart runs at subscription, before the request is sent, so a
                                // ReplyEvent for this share already matches this row.
                                pendingShareId = shareDetail.getId();
                                pendingPosition = position;
                            }
                        });
            }
        });
        replyInputDialog.show(getFragmentManager(), "reply");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Event handlers are registered before fake placeholder items fill the adapter.
        registerEvents();
        adapter.fillFakeItems();
    }

    @Override
    @NonNull
    protected Builder buildEmptyState() {
        // Sets up refresh, a refine-mode ShareListAdapter and an empty view whose action opens
        // MainActivity with an index extra.
        return new Builder()
                .setRefreshEnabled(true)
                .setAdapter(new ShareListAdapter(ShareCardHolder.DISPLAY_MODE_REFINE))
                .setEmptyText("哎呀~\n还没加入任何饭团呢")
                .setEmptyIcon(R.drawable.bad_dog)
                .setEmptyAction("发现饭团", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips starting MainActivity when the fragment is detached or its
                        // activity is finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onFirstLoad() {
        // Stops voice playback before the first page is requested.
        VoiceHelper.getInstance().stop();
        fetchShareList();
        StatisticsManager.getInstance().trackEvent("home_refresh_topiclist");
    }

    @Override
    protected void onRefresh() {
        fetchShareList();
        StatisticsManager.getInstance().trackEvent("home_load_topiclist");
    }

    @Override
    public void updateEmptyState() {
        // Clears the loading flag, then treats a missing adapter the same as one with zero items.
        loading = false;
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {

            // Only result code 2 with data whose key_share_id equals pendingShareId removes the
            // remembered row. For any other result or share id, the list stays as it is.
            if (data != null && resultCode == 2) {
                int shareId = data.getIntExtra("key_share_id", -1);
                if (shareId == pendingShareId) {
                    adapter.removeAt(pendingPosition);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceHelper.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the same VoiceHelper call that setUserVisibleHint makes when the fragment becomes
        // invisible.
        VoiceHelper.getInstance().resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshShareCard();

        // A new BatchManager is built on every start because onStop released the previous one.
        refreshSubject = new BatchManager<>();
        refreshSubscription = refreshSubject.observeBatches()
                .flatMap(new ItemCountMapper())
                .flatMap(new Func1<Pair<Integer, Integer>, Observable<AwardResponse>>() {
                    @Override
                    public Observable<AwardResponse> call(Pair<Integer, Integer> input) {
                        // Each award request runs on io. On failure a throwaway ApiErrorSubscriber
                        // shows the error and runs handlePoorWallet, then a null item is emitted
                        // so the batch stream keeps serving later taps.
                        return GroupManager.getInstance()
                                .awardShare(input.first, input.second)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AwardResponse>>() {
                                    @Override
                                    public Observable<? extends AwardResponse> call(Throwable throwable) {
                                        new ApiErrorSubscriber<AwardResponse>(){
                                            @Override
                                            public void onNext(AwardResponse response) {

                                            }

                                            @Override
                                            public void showError(ApiError apiError) {
                                                super.showError(apiError);
                                                super.handlePoorWallet(apiError);
                                            }
                                        }.onError(throwable);
                                        return Observable.just((AwardResponse) null);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<AwardResponse>() {
                    @Override
                    public void onNext(AwardResponse response) {

                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both fields are null until the first onStart, hence the null checks.
        if (refreshSubject != null) {
            refreshSubject.release();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (popupHelper == null) {
            popupHelper = new GuideHelper(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible, for example when paged away, triggers the same VoiceHelper call as
        // onPause.
        if (!isVisibleToUser) {
            VoiceHelper.getInstance().resume();
        }
    }
}
