/*
 * Shows one group's feed of shares in a pull-to-refresh RecyclerView, loading pages from
 * GroupManager and optionally filtering them by a tag picked from a popup on the title. initViews
 * reads the arguments, builds the views, registers event-bus handlers and starts the first
 * refresh. refreshList fills the shared groupData, which the bottom bar, menu, tag popup and click
 * handlers then read. Row taps go through ShareListTouchListener, which records selectedShareId
 * and selectedPosition so that later events from the detail, reply, reward and favorite flows
 * patch the right row. Paid access runs startSubscribe, then confirmPurchase, then purchaseGroup,
 * and falls back to a recharge whose PayEvent resumes the purchase.
 */
package com.veltadex.onigiri.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.event.AwardEvent;
import com.veltadex.onigiri.event.EditResultEvent;
import com.veltadex.onigiri.event.FavoriteEvent;
import com.veltadex.onigiri.event.FlyingRemoveEvent;
import com.veltadex.onigiri.event.GroupChangeEvent;
import com.veltadex.onigiri.event.GroupEvent;
import com.veltadex.onigiri.event.FlyingBackEvent;
import com.veltadex.onigiri.event.PayEvent;
import com.veltadex.onigiri.event.ReplyEvent;
import com.veltadex.onigiri.event.RewardEvent;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.event.TagEvent;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareResponseWithoutUser;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.manager.BatchManager;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.manager.TagManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ReviewListActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.TagActivity;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.veltadex.onigiri.ui.adapter.DataList;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.adapter2.AudioBubbleHolder;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.dialog.AcceptInviteDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.ColorTextDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.GroupSubscribeDialog;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.dialog.MediaInputDialog;
import com.veltadex.onigiri.ui.dialog.ReportReasonDialog;
import com.veltadex.onigiri.ui.dialog.ResendDialog;
import com.veltadex.onigiri.ui.dialog.ShareActionDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CachedDrawableSpan;
import com.veltadex.onigiri.ui.helper.FlyingItemListHelper;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.ItemCountMapper;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.view.CommentView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.ui.view.TagGroupPopup;
import com.veltadex.onigiri.ui.view.groupform.NotificationViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class ShareListFragment extends RxLifecycleFragment {
  private static final int DEFAULT_TAG_INDEX = 0;
  private static final String PARAM_GROUP_ID = "group_id";
  private static final String PARAM_TAG = "tag";
  private static final String PARAM_FROM = "from";
  private static final String PARAM_UID_SHARE = "uid_share";
  private static final String PARAM_INVITE_CODE = "invite_code";
  /**
   * Request codes for startActivityForResult. onActivityResult acts only on SHARE_DETAIL_REQ_CODE
   * and CREATE_QUESTION_REQ_CODE; the other codes just start their activities.
   */
  private static final int CREATE_SHARE_REQ_CODE = 10086;
  private static final int CREATE_QUESTION_REQ_CODE = 10013;
  private static final int SHARE_DETAIL_REQ_CODE = 10010;
  private static final int MY_QUESTION_REQ_CODE = 10011;
  private static final int EDIT_SHARE_REQ_CODE = 10012;

  /**
   * Purchase lengths passed as the type argument of confirmPurchase and purchaseGroup.
   * showPurchaseDialog and showInvitationDialog fill that same argument with a day count, and
   * startSubscribe chooses between these two values.
   */
  private static final int PAY_BY_YEAR = 360;
  private static final int PAY_BY_MONTH = 30;

  /**
   * Items requested per page. When the server gives no page count, updateLoadState treats any page
   * shorter than this as the last one.
   */
  private int pageSize = 20;

  private TextView titleView;
  /**
   * defaultTag and currentTag are both taken from tag index DEFAULT_TAG_INDEX on the first
   * refresh. currentTag then follows selectTag, and loadMore sends its name only when its id is
   * above 0.
   */
  private TagResponse defaultTag;
  private TagResponse currentTag;
  private TagGroupPopup tagPopup;

  private TextView subscribeButton;
  private TextView monthFeeView;
  private View subscribeHolder;
  private ViewGroup bottomBtnHolder;
  private TextView bottomButton;
  private NotificationViewHolder notificationHint;

  private GuideHelper tipHelper;

  private RecyclerView shareList;
  private SwipeRefreshLayout refreshLayout;
  private ShareListAdapter shareAdapter;

  private FlyingItemListHelper shareItemHelper;
  private BatchManager<Integer> rewardSubject;
  private Subscription rewardSubscription;

  /**
   * page is the next page to fetch. It is reset to 1 by refreshList and incremented after each
   * successful page. noMoreData stops scroll-triggered loading, and loading blocks overlapping
   * requests.
   */
  private int page;
  private boolean noMoreData;
  private boolean loading;

  /**
   * The row last opened or acted on. Event handlers compare incoming share ids with
   * selectedShareId and change the row at selectedPosition; -1 means none.
   */
  private int selectedPosition = -1;
  private int selectedShareId = -1;
  private int lastIndex = -1;

  /**
   * pendingPayType stays -1 unless purchaseGroup hit a poor_wallet error. In that case type and
   * price wait here until the PayEvent for the recharge order arrives.
   */
  private int pendingPayType = -1;
  private int pendingPayPrice = 0;
  /**
   * Transaction id of the last WeChat share started here, paired with the toast to show when a
   * matching ShareEvent arrives.
   */
  private Pair<String, String> sharePendingResult;
  private String pendingOrderId;
  /**
   * An empty string means all tags. It drives isAllTags, the title text and which refresh pipeline
   * refreshList uses.
   */
  private String tagName = "";

  private String uidShare;
  private String inviteCode;

  /**
   * -1 until a response has been parsed. When it is above 0, updateLoadState ends paging at that
   * page instead of judging by page length.
   */
  private int pageCount = -1;

  /**
   * Lets checkInviteCode run only after the first successful refresh of this fragment instance.
   */
  private boolean firstLoad = true;
  private long groupId;
  private String from;
  private GroupInfo groupData;
  /**
   * Static, so shared across instances. pendingRefreshGroupId is set after openShareDetail follows
   * a group, and onResume refreshes and clears it when it equals this groupId. pendingJoinOnStart
   * makes the next onStart begin the subscribe flow once.
   */
  public static long pendingRefreshGroupId;
  public static boolean pendingJoinOnStart;

  /**
   * Registered in onStart and removed in onStop. When scrolling stops it may fetch the next page,
   * and it pauses Glide during a fling.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        int lastVisibleItem = ((LinearLayoutManager) shareList.getLayoutManager()).findLastVisibleItemPosition();
        int totalItemCount = shareAdapter.getItemCount();

        // The item count above 0 matters: with an empty adapter findLastVisibleItemPosition
        // returns -1, which equals 0 - 1 and would otherwise trigger loadMore.
        if (lastVisibleItem == (totalItemCount - 1) && !loading && !noMoreData && shareAdapter.getItemCount() > 0) {
          loadMore();
        }
      }

      // Image requests pause only while settling after a fling; any other state, including idle
      // and dragging, resumes them.
      if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
        if (getActivity() != null)
          Glide.with(getActivity()).pauseRequests();
      } else {
        if (getActivity() != null)
          Glide.with(getActivity()).resumeRequests();
      }
    }
  };

  /**
   * Shared by the subscribe button and the bottom button. The bottom button creates a share for
   * users with permission 1 and a question for plain members; it does nothing while groupData is
   * null.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.subscribe_btn:
          // loadUserInfo only starts an asynchronous fetch. startSubscribe runs at once without
          // waiting for it.
          loadUserInfo();
          startSubscribe();
          break;
        case R.id.bottom_btn:
          if (groupData != null) {
            if (groupData.hasPermission(1)) {
              tipHelper.dismissById(R.id.bottom_btn);

              // Clearing the selection to share id 0 and no position means a new share's flying
              // item is added with those values by pRivateFlyingRemoveEvent.
              selectedShareId = 0;
              selectedPosition = -1;

              startActivityForResult(PostShareActivity.newCreateShareIntent(getContext(), groupId), CREATE_SHARE_REQ_CODE);
            } else if (groupData.getRole() == GroupInfo.ROLE_MEMBER) {
              startActivityForResult(PostShareActivity.newCreateQuestionIntent(getContext(), groupId),
                  CREATE_QUESTION_REQ_CODE);
            }
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Acts only on events that shareItemHelper matches. A tag filter is dropped first so the new
   * item lands in the unfiltered list, then the flying item is inserted using the current
   * selection.
   */
  private void pRivateFlyingRemoveEvent(FlyingRemoveEvent event) {
    Logger.logInfo("flyTest", "onAppEvent NewFlyingItemEvent");
    if (shareItemHelper.matchesEvent(event)) {
      Logger.logInfo("flyTest", "onAppEvent NewFlyingItemEvent checked");
      if (!TextUtils.isEmpty(tagName)) {
        selectTag(defaultTag);
      }
      shareItemHelper.addFlyingItem(event.item, selectedShareId, selectedPosition);
    }
  }

  /**
   * Forwards the edit outcome to shareItemHelper. A successful edit of an item whose isChecked
   * flag is set reloads the tags, and for a question it also lowers the group's unanswered count.
   */
  private void pRivateEditResultEvent(EditResultEvent event) {
    if (shareItemHelper.matchesGroup(event)) {
      shareItemHelper.onFlyingBack(event.success, event.hasNotify, event.item);
      ShareDetail shareItem = (ShareDetail) event.item.getData();

      if (event.success && shareItem.isChecked()) {
        loadTags();
        if (groupData != null && shareItem.getQuestion() != null) {
          groupData.decrementUnansweredQuestions();
        }
      }
    }
  }

  /**
   * Only code 24928 with the stored transaction id shows the toast, and the pending result is then
   * cleared so it shows once. Other codes leave it in place.
   */
  private void pRivateShareEvent(ShareEvent event) {
    if (event.getCode() == 24928 && sharePendingResult != null) {
      if (TextUtils.equals(sharePendingResult.first, event.getTransactionId())) {
        ToastUtils.showToast(sharePendingResult.second);
        sharePendingResult = null;
      }
    }
  }

  /**
   * Handled only for the selected share. A reply with a position is appended directly while the
   * share is still a flying payload; otherwise the whole row is rebuilt from the event's card. A
   * negative position only reloads the tags.
   */
  private void pRivateReplyEvent(ReplyEvent event) {
    if (event.shareId == selectedShareId) {
      if (event.position >= 0) {
        boolean inReview = false;
        // Replies to a share still in review are not added to the list.
        if (event.shareCard != null && event.shareCard.getIsCheck() != null && event.shareCard.getIsCheck()) {
          inReview = true;
        }
        if (inReview)
          return;

        // hasPayloadId tells whether the row still holds the locally posted item, so the reply is
        // appended to it rather than replacing the row with the server card.
        if (shareItemHelper.hasPayloadId(event.shareId))
          shareAdapter.addReply(selectedPosition, event.reply);
        else
          shareAdapter.refreshItem(selectedPosition, shareAdapter.buildCardDetail(event.shareCard));
      }
      if (event.position < 0) {
        loadTags();
      }
    }
  }

  /**
   * For the selected share, action 0 either adds the event's award or removes by reward id when
   * there is no award. For any other share, a negative amount calls removeRange at
   * selectedPosition with the event's share id.
   */
  private void pRivateRewardEvent(RewardEvent event) {
    if (event.getShareId() == selectedShareId) {
      if (event.getAction() == 0) {
        if (event.getAward() != null) {
          shareAdapter.addAward(selectedPosition, event.getAward());
        } else if (event.getRewardId() != 0) {
          shareAdapter.removeRange(selectedPosition, event.getRewardId());
        }
      }
    } else {
      if (event.amount < 0) {
        shareAdapter.removeRange(selectedPosition, event.getShareId());
      }
    }
  }

  private void pRivateAwardEvent(AwardEvent event) {
    if (event.getShareId() == selectedShareId) {
      shareAdapter.addAward(selectedPosition, event.getAward());
    }
  }

  /**
   * Changes the flag in place and rebinds with payload 264, so RecyclerView does a partial rebind
   * of that row only.
   */
  private void pRivateFavoriteEvent(FavoriteEvent event) {
    if (event.shareId == selectedShareId) {
      ShareDetail shareItem = shareAdapter.getShareItem(selectedPosition);
      shareItem.setFavorite(event.favorite);
      shareAdapter.notifyItemChanged(selectedPosition, 264);
    }
  }

  /**
   * Both branches change groupData's unanswered or unread state and rebind row 0 with payload 512.
   * Events for another group, or arriving before the first load, are ignored.
   */
  private void pRivateGroupChangeEvent(GroupChangeEvent event) {
    if (event.groupId != groupId)
      return;
    if (groupData == null)
      return;

    if (event.leader) {
      groupData.decrementUnansweredQuestions();
      shareAdapter.notifyItemChanged(0, 512);
    } else if (event.member) {
      groupData.clearUnreadQuestion();
      shareAdapter.notifyItemChanged(0, 512);
    }
  }

  /**
   * Only the order created by recharge() is acted on. The id is cleared before retrying, so a
   * repeated event for the same order cannot trigger a second purchase. An unpaid order shows
   * WeChat's message and buys nothing.
   */
  private void pRivatePayEvent(PayEvent event) {
    if (TextUtils.equals(event.getOrderId(), pendingOrderId)) {
      pendingOrderId = null;
      // If no purchase is waiting, pendingPayType is -1 and a successful payment falls through
      // both branches. purchaseGroup resets it to -1 after success.
      if (event.getCode() == 24928 && pendingPayType > -1)
        purchaseGroup(pendingPayType, pendingPayPrice);
      else if (event.getCode() != 24928)
        ToastUtils.showToast(event.getMessage());
    }
  }

  /**
   * The cases are checked in order and only one runs: a new group object replaces the data, else a
   * price index above -1 updates the price and bottom bar, else a refresh flag reloads with
   * fromLightApp true. The title is rebuilt only when feature 1 is off.
   */
  private void pRivateGroupEvent(GroupEvent event) {
    if (event.groupId != groupId)
      return;

    if (event.group != null) {
      groupData.setGroup(event.group);
      shareAdapter.updateGroupInfo(groupData);

      if (!groupData.hasFeature(1)) {
        titleView.setText(buildTitleText());
      }
    } else if (event.index > -1) {
      if (groupData != null) {
        groupData.setPrice(event.index);
        updateBottomBar();
      }
    } else if (event.refresh) {
      refreshList(false, true);
    }
  }

  /**
   * Applies the add, update or remove to groupData and then refreshes the popup. Removing the tag
   * now shown switches to defaultTag, which also reloads the list.
   */
  private void pRivateTagEvent(TagEvent event) {
    if (groupData == null)
      return;

    if (event.groupId == groupId) {
      if (event.add) {
        groupData.addTag(event.tag);
      } else if (event.update) {
        groupData.updateTag(event.id, event.order, event.tag);
      } else {
        groupData.removeTag(event.id);
        if (currentTag != null && currentTag.getId() == event.id) {
          selectTag(defaultTag);
        }
      }

      updateTagPopup();
    }
  }

  /**
   * Only events with the reset flag for this group count. They reset the unanswered count and
   * rebind row 0.
   */
  private void pRivateFlyingBackEvent(FlyingBackEvent event) {
    if (event.groupId == groupId && event.reset && groupData != null) {
      groupData.resetUnansweredQuestions();
      shareAdapter.notifyItemChanged(0, 512);
    }
  }

  /**
   * The shorter overloads all pass through to the five-argument one, filling null for what they
   * omit.
   */
  public static ShareListFragment newInstance(long groupId) {
    return newInstance(groupId, null);
  }

  public static ShareListFragment newInstance(long groupId, String from) {
    return newInstance(groupId, null, null, from);
  }

  public static ShareListFragment newInstance(long groupId, String tag, String uidShare, String from) {
    return newInstance(groupId, tag, uidShare, null, from);
  }

  /**
   * Empty tag, uid and invite code are not stored, so readArguments falls back to its defaults for
   * them. from is stored even when null.
   */
  public static ShareListFragment newInstance(long groupId, String tag, String uidShare, String inviteCode, String from) {
    ShareListFragment fragment = new ShareListFragment();
    Bundle bundle = new Bundle();
    bundle.putLong(PARAM_GROUP_ID, groupId);
    if (!TextUtils.isEmpty(tag))
      bundle.putString(PARAM_TAG, tag);
    bundle.putString(PARAM_FROM, from);
    if (!TextUtils.isEmpty(uidShare)) {
      bundle.putString(PARAM_UID_SHARE, uidShare);
    }
    if (!TextUtils.isEmpty(inviteCode)) {
      bundle.putString(PARAM_INVITE_CODE, inviteCode);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_share_list;
  }

  /**
   * readArguments must run first because every later step reads groupId or tagName.
   * initRecyclerView must precede refresh, which uses refreshLayout and shareAdapter. refresh only
   * starts the requests: results come through observeOn(AndroidSchedulers.mainThread()), which
   * posts them, so onNext runs after shareItemHelper and titleView below are set.
   */
  @Override
  protected void initViews() {
    readArguments();
    bindBottomViews();
    setupToolbar();
    initRecyclerView();
    registerEventListeners();
    refresh(false);
    // The helper tracks locally posted items for this group in shareAdapter and matches a payload
    // to a row by share id.
    shareItemHelper = new FlyingItemListHelper<ShareDetail>(1, groupId) {
      @Override
      public DataList<ShareDetail> getAdapter() {
        return shareAdapter;
      }

      @Override
      public boolean isSameItem(int payloadId, ShareDetail payload) {
        return payload.getId() == payloadId;
      }
    };

    initTitleBar();
  }

  /**
   * Each event class is routed to its handler through requestApi. The handlers themselves filter
   * by groupId or selectedShareId.
   */
  private void registerEventListeners() {
    requestApi(FlyingRemoveEvent.class, new Action1<FlyingRemoveEvent>() {
      @Override
      public void call(FlyingRemoveEvent event) {
        pRivateFlyingRemoveEvent(event);
      }
    });

    requestApi(EditResultEvent.class, new Action1<EditResultEvent>() {
      @Override
      public void call(EditResultEvent event) {
        pRivateEditResultEvent(event);
      }
    });

    requestApi(ShareEvent.class, new Action1<ShareEvent>() {
      @Override
      public void call(ShareEvent event) {
        pRivateShareEvent(event);
      }
    });

    requestApi(ReplyEvent.class, new Action1<ReplyEvent>() {
      @Override
      public void call(ReplyEvent event) {
        pRivateReplyEvent(event);
      }
    });

    requestApi(RewardEvent.class, new Action1<RewardEvent>() {
      @Override
      public void call(RewardEvent event) {
        pRivateRewardEvent(event);
      }
    });

    requestApi(AwardEvent.class, new Action1<AwardEvent>() {
      @Override
      public void call(AwardEvent event) {
        pRivateAwardEvent(event);
      }
    });

    requestApi(FavoriteEvent.class, new Action1<FavoriteEvent>() {
      @Override
      public void call(FavoriteEvent event) {
        pRivateFavoriteEvent(event);
      }
    });

    requestApi(GroupChangeEvent.class, new Action1<GroupChangeEvent>() {
      @Override
      public void call(GroupChangeEvent event) {
        pRivateGroupChangeEvent(event);
      }
    });

    requestApi(PayEvent.class, new Action1<PayEvent>() {
      @Override
      public void call(PayEvent event) {
        pRivatePayEvent(event);
      }
    });

    requestApi(GroupEvent.class, new Action1<GroupEvent>() {
      @Override
      public void call(GroupEvent event) {
        pRivateGroupEvent(event);
      }
    });

    requestApi(TagEvent.class, new Action1<TagEvent>() {
      @Override
      public void call(TagEvent event) {
        pRivateTagEvent(event);
      }
    });

    requestApi(FlyingBackEvent.class, new Action1<FlyingBackEvent>() {
      @Override
      public void call(FlyingBackEvent event) {
        pRivateFlyingBackEvent(event);
      }
    });
  }

  /**
   * Without arguments groupId becomes 0. A missing tag becomes the empty string, which means all
   * tags.
   */
  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      groupId = bundle.getLong(PARAM_GROUP_ID, 0);
      from = bundle.getString(PARAM_FROM);
      tagName = bundle.getString(PARAM_TAG, "");
      uidShare = bundle.getString(PARAM_UID_SHARE, null);
      inviteCode = bundle.getString(PARAM_INVITE_CODE, null);
    } else {
      groupId = 0;
    }
  }

  private void bindBottomViews() {
    bottomBtnHolder = (ViewGroup) findView(R.id.bottom_btn_holder);
    bottomButton = (TextView) findView(R.id.bottom_btn);
    bottomButton.setOnClickListener(clickListener);
    subscribeHolder = findView(R.id.subscribe_holder);
    monthFeeView = (TextView) findView(R.id.month_fee);
    subscribeButton = (TextView) findView(R.id.subscribe_btn);
    notificationHint = new NotificationViewHolder(findView(R.id.notification_hint_holder));
  }

  /**
   * Tapping the title opens the tag popup marked with the current tagName. Choosing a tag goes
   * through selectTag, and the manage entry opens TagActivity for this group.
   */
  private void initTitleBar() {
    titleView = (TextView) findView(R.id.toolbar_title);
    tagPopup = new TagGroupPopup();
    tagPopup.setAnchorView(this.titleView);
    tagPopup.setListener(new TagGroupPopup.OnTagActionListener() {
      @Override
      public void onTagSelected(TagResponse tag) {
        selectTag(tag);
      }

      @Override
      public void onManageClick() {
        Intent intent = TagActivity.newIntent(getActivity(), groupId);
        startActivity(intent);
      }
    });
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tagPopup.show(tagName);
      }
    });
  }

  /**
   * On first creation groupData is still null, so setupMenu returns early. refreshList calls it
   * again once data arrives.
   */
  private void setupToolbar() {
    setTitleById(R.id.toolbar, tagName);
    setupMenu();
  }

  /**
   * The text ends in a placeholder character that a drawable span covers, showing an arrow after
   * the tag name. For example, with tagName "Java" the text is "Java I" and the span covers the
   * single character at index 5.
   */
  private CharSequence buildTitleText() {
    CachedDrawableSpan spanHolder = new CachedDrawableSpan(getActivity(), R.drawable.icon_arrow_down_black);
    SpannableStringBuilder builder;
    if (TextUtils.isEmpty(tagName)) {
      builder = new SpannableStringBuilder("全部话题 I");
    } else {
      builder = new SpannableStringBuilder(tagName + " I");
    }
    builder.setSpan(spanHolder, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return builder;
  }

  /**
   * Permission 16 picks the full menu; otherwise the unsubscribed menu is used. The menu is
   * cleared before inflating, because this runs after every refresh and would otherwise stack
   * items.
   */
  private void setupMenu() {
    if (groupData == null)
      return;

    int menuResId;
    if (groupData.hasPermission(16)) {
      menuResId = R.menu.share_list;
    } else {
      menuResId = R.menu.share_list_unsubscribe;
    }

    titleView.setText(buildTitleText());
    Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
    toolbar.getMenu().clear();
    toolbar.inflateMenu(menuResId);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.to_group_info) {
          tipHelper.dismissById(R.id.to_group_info);
          GroupInfoFragment.newInstance(groupId).notifyFragmentChange();
          return true;
        } else if (item.getItemId() == R.id.share_group && groupData != null) {
          ShareActionDialog dialog = ShareActionDialog.newInstance();
          dialog.setListener(new ShareActionDialog.ShareActionListener() {
            @Override
            public void onShareClick(View v, DialogFragment dialog) {
              dialog.dismiss();
              switch (v.getId()) {
                case R.id.share_to_wx_friend:
                  shareToWeChat(false);
                  break;
                case R.id.share_to_wx_timeline:
                  shareToWeChat(true);
                  break;
                default:
                  break;
              }
            }
          });
          dialog.showDialog(ShareListFragment.this.getActivity());
          return true;
        } else {
          return false;
        }
      }
    });
  }

  /**
   * A swipe reloads without the spinner call, since the layout shows its own. fillFakeItems fills
   * the adapter before any data, and row taps are handled by ShareListTouchListener.
   */
  private void initRecyclerView() {
    refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(R.color.colorAccent);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refresh(false);
      }
    });

    shareList = (RecyclerView) findView(R.id.share_list);
    shareAdapter = new ShareListAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

    shareList.setLayoutManager(layoutManager);
    shareList.setAdapter(shareAdapter);
    shareList.addOnItemTouchListener(new ShareListTouchListener(getActivity()));
    shareAdapter.fillFakeItems();
  }

  /**
   * Chosen by role. Leaders and upgraded guests get a post button, hidden for expired groups with
   * feature 1. Members get a question button only with feature 4. Every other role gets the
   * subscribe bar. Prices are in cents and pass through formatPrice.
   */
  private void updateBottomBar() {
    switch (groupData.getRole()) {
      case GroupInfo.ROLE_LEADER:
      case GroupInfo.ROLE_UPGUEST:
        bottomButton.setText("发布话题");
        bottomButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        bottomButton.setBackground(getResources().getDrawable(R.drawable.selector_round_btn_stroke_blue));
        bottomBtnHolder.setVisibility(View.VISIBLE);
        subscribeHolder.setVisibility(View.GONE);

        if (groupData.hasFeature(1) && groupData.isExpired()) {
          bottomBtnHolder.setVisibility(View.GONE);
        }
        break;
      case GroupInfo.ROLE_MEMBER:
        if (groupData.hasFeature(4)) {
          bottomButton.setText("提问");
          bottomButton.setTextColor(getResources().getColor(R.color.colorPrimary));
          bottomButton.setBackground(getResources().getDrawable(R.drawable.selector_round_btn_stroke_blue));
          bottomBtnHolder.setVisibility(View.VISIBLE);
          subscribeHolder.setVisibility(View.GONE);
        } else {
          bottomBtnHolder.setVisibility(View.GONE);
          subscribeHolder.setVisibility(View.GONE);
        }
        break;
      default:
        bottomBtnHolder.setVisibility(View.GONE);

        int price = groupData.getGroup().getPrice();
        // Expired groups show the end date and the plain price on the button. An expired group
        // with feature 1 shows nothing.
        if (groupData.isExpired()) {
          if (groupData.hasFeature(1)) {
            subscribeHolder.setVisibility(View.GONE);
          } else {
            monthFeeView.setText(getActivity().getString(R.string.share_list_course_deadline,
                DateTimeUtils.formatDateChinese(groupData.getGroup().getEndAt())));
            subscribeButton.setText(String.format(Locale.getDefault(), "%s元", formatPrice(price)));
            subscribeButton.setOnClickListener(clickListener);
            subscribeHolder.setVisibility(View.VISIBLE);
          }
        } else {
          String desc = "元/月";
          String btnText = "购买饭团";
          if (groupData.isLimitFree()) {
            btnText = "限时免费";
          } else if (groupData.isSubscribed()) {
            btnText = "包年购买";
            desc = "元/年";
          }

          // The spans cover all but the last three characters, which is the unit suffix; both
          // suffixes are three characters. For example, a price of 1990 gives "19.9元/月", length 7,
          // and the spans cover "19.9" at indices 0 to 4.
          SpannableStringBuilder ssb = new SpannableStringBuilder(formatPrice(price) + desc);
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
          int priceSize = getResources().getDimensionPixelSize(R.dimen.font_18);
          AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(priceSize);
          StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
          ssb.setSpan(colorSpan, 0, ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.setSpan(sizeSpan, 0, ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.setSpan(boldSpan, 0, ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          monthFeeView.setText(ssb);

          subscribeButton.setText(btnText);
          subscribeButton.setOnClickListener(clickListener);
          subscribeHolder.setVisibility(View.VISIBLE);
        }
        break;
    }
    updateNotificationHint();
    tagPopup.setShowManageTag(groupData.hasPermission(128));
  }

  /**
   * A group with feature 2 that is not expired gets a hint with an arrow that starts the subscribe
   * flow. Its wording depends on canInvite. An expired feature-1 group shows a fixed hint without
   * a click for everyone except applicants. Anything else hides the hint.
   */
  private void updateNotificationHint() {
    if (groupData.hasFeature(2) && !groupData.isExpired()) {
      if (groupData.canInvite()) {
        notificationHint.showWithArrow("这个饭团即将过期，当前限免中");
      } else {
        notificationHint.showWithArrow("这个饭团即将过期，点击续费");
      }
      notificationHint.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startSubscribe();
        }
      });
    } else if (groupData.hasFeature(1) && groupData.isExpired()
        && groupData.getRole() != GroupInfo.ROLE_APPLICANT) {
      notificationHint.showWithoutArrow("课程互动环节已结束");
      notificationHint.setClickListener(null);
    } else {
      notificationHint.hide();
    }
  }

  private boolean isAllTags() {
    return TextUtils.isEmpty(tagName);
  }

  /**
   * A plain refresh, never the fromLightApp variant, so the tagged path reuses groupData instead
   * of reloading the group.
   */
  private void refresh(boolean showLoading) {
    refreshList(showLoading, false);
  }

  /**
   * Glide's blocking get loads the group image at 300x300 on the io scheduler. If it fails, the
   * bundled logo is used instead. Either way the page is shared and the returned transaction id is
   * kept so pRivateShareEvent can confirm it.
   */
  private void shareToWeChat(boolean moment) {
    Observable.create(new Observable.OnSubscribe<Bitmap>() {
      @Override
      public void call(Subscriber<? super Bitmap> subscriber) {
        try {
          Bitmap bitmap = Glide.with(ShareListFragment.this.getActivity())
              .load(groupData.getImageUrl()).asBitmap().centerCrop()
              .into(300, 300)
              .get();
          subscriber.onNext(bitmap);
          subscriber.onCompleted();
        } catch (InterruptedException | ExecutionException e) {
          e.printStackTrace();
          subscriber.onError(e);
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<Bitmap>() {
          @Override
          public void onNext(Bitmap bitmap) {
            String id = WeChatHelper.getInstance().shareWebpage(getShareGroupUrl(),
                moment ? buildShareTextForCircle() : buildShareTextForFriend(),
                buildGroupShareTitle(),
                bitmap, moment);
            sharePendingResult = new Pair<>(id, "分享成功");
          }

          @Override
          public void onError(Throwable e) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_for_splash, null);
            String id = WeChatHelper.getInstance().shareWebpage(getShareGroupUrl(),
                moment ? buildShareTextForCircle() : buildShareTextForFriend(),
                buildGroupShareTitle(),
                bitmap, moment);
            sharePendingResult = new Pair<>(id, "分享成功");
          }
        });
  }

  /**
   * Text depends on role. A role outside the listed cases leaves the empty string.
   */
  private String buildShareTextForCircle() {
    String text = "";
    switch (groupData.getRole()) {
      case GroupInfo.ROLE_LEADER:
        text = String.format(Locale.getDefault(), "我开通了饭团「%s」，欢迎加入互相学习", groupData.getName());
        break;
      case GroupInfo.ROLE_MEMBER:
      case GroupInfo.ROLE_UPGUEST:
        text = String.format(Locale.getDefault(), "我加入了%s的饭团「%s」，你来不来？", groupData.getLeaderNickname(), groupData.getName());
        break;
      case GroupInfo.ROLE_APPLICANT:
      case GroupInfo.ROLE_EXPIRED_USER:
        text = String.format(Locale.getDefault(), "我发现了%s的饭团「%s」，真的很有趣", groupData.getLeaderNickname(), groupData.getName());
        break;
    }
    return text;
  }

  private String buildShareTextForFriend() {
    String text = "";
    switch (groupData.getRole()) {
      case GroupInfo.ROLE_LEADER:
        text = String.format(Locale.getDefault(), "我开通了饭团「%s」，欢迎加入互相学习", groupData.getName());
        break;
      case GroupInfo.ROLE_MEMBER:
      case GroupInfo.ROLE_UPGUEST:
        text = String.format(Locale.getDefault(), "我加入了%s的饭团「%s」，你来不来？", groupData.getLeaderNickname(), groupData.getName());
        break;
      case GroupInfo.ROLE_APPLICANT:
      case GroupInfo.ROLE_EXPIRED_USER:
        text = String.format(Locale.getDefault(), "我发现了%s的饭团「%s」，真的很有趣", groupData.getLeaderNickname(), groupData.getName());
        break;
    }
    return text;
  }

  /**
   * Falls back to a fixed phrase after the leader's nickname when the group has no welcome text.
   */
  private String buildGroupShareTitle() {
    return TextUtils.isEmpty(groupData.getGroup().getWelcome()) ?
        String.format(Locale.getDefault(), "%s：与我共同思考，一起讨论", groupData.getLeaderNickname()) :
        String.format(Locale.getDefault(), "%s：%s", groupData.getLeaderNickname(), groupData.getGroup().getWelcome());
  }

  /**
   * The last argument is true only for roles other than applicant and expired user. With no
   * groupData loaded it is false.
   */
  private String getShareGroupUrl() {
    return groupData != null ? GroupManager.buildGroupShareUrl(getActivity(), groupId,
        groupData.getRole() != GroupInfo.ROLE_APPLICANT && groupData.getRole() != GroupInfo.ROLE_EXPIRED_USER) : GroupManager.buildGroupShareUrl(getActivity(), groupId, false);
  }

  /**
   * Sends the tag name only when currentTag's id is above 0, since id 0 is the all-tags entry (see
   * selectTag). loading is set in onStart and cleared on completion or error. onNext checks the
   * end with the page just fetched before incrementing it, then lets shareItemHelper merge any
   * pending local items.
   */
  private void loadMore() {
    if (!noMoreData) {
      String tag = (currentTag != null && currentTag.getId() > 0) ? currentTag.getName() : null;
      GroupManager.getInstance().getGroupShares(groupId, page, pageSize, tag)
          .compose(this.<Response<List<ShareItem>>>untilDetach())
          .subscribe(new Subscriber<Response<List<ShareItem>>>() {
            @Override
            public void onCompleted() {
              loading = false;
            }

            @Override
            public void onStart() {
              super.onStart();
              loading = true;
            }

            @Override
            public void onError(Throwable e) {
              loading = false;
            }

            @Override
            public void onNext(Response<List<ShareItem>> resp) {
              List<ShareItem> items = resp.body();
              pageCount = PagedListFragment.parseTotalPage(resp);
              groupData.addShareItems(items);
              shareAdapter.appendShareItems(items);
              updateLoadState(items.size());
              page++;
              shareItemHelper.flushPendingItems(items);
            }
          });
    } else {
      Toast.makeText(getActivity(), "没有更多啦~", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Builds one of three pipelines. With all tags it zips the group, member info and first page.
   * With a tag and fromLightApp it zips the group and the tagged page. Otherwise it fetches only
   * the tagged page and reuses groupData or the cached copy.
   */
  private void refreshList(boolean showLoading, final boolean fromLightApp) {
    // The guard drops a refresh while any load runs, including loadMore, which shares the same
    // flag.
    if (loading) {
      Logger.logInfo("ShareListFragment", "refresh before last refresh come back");
      return;
    }
    if (showLoading) {
      refreshLayout.setRefreshing(true);
    }
    VoiceHelper.getInstance().stop();
    loading = true;
    noMoreData = false;
    // page is 1 for the request built below, and onNext moves it to 2 after the first page
    // arrives.
    page = 1;

    Observable<GroupInfo> refreshObservable;

    final boolean allTags = isAllTags();

    if (allTags) {
      refreshObservable = Observable.zip(GroupManager.getInstance().getGroupResponse(groupId), GroupManager.getInstance().getGroupMember(groupId),
          GroupManager.getInstance().getGroupShares(groupId, page, pageSize, null),
          new Func3<GroupResponse, MemberWithReplyCountResponse, Response<List<ShareItem>>, GroupInfo>() {

            @Override
            public GroupInfo call(GroupResponse groupResponse,
                               MemberWithReplyCountResponse memberResponse,
                               Response<List<ShareItem>> resp) {
              pageCount = PagedListFragment.parseTotalPage(resp);
              boolean firstLoaded = false;
              if (groupData == null) {
                groupData = new GroupInfo();
                firstLoaded = true;
              }
              groupData.setGroup(groupResponse);
              groupData.setMemberInfo(memberResponse);
              groupData.setShareItems(resp.body());

              // currentTag is null only before the first data, so both tags are set once. Later
              // refreshes keep the user's choice.
              if (currentTag == null) {
                currentTag = (TagResponse) groupData.getTags().get(DEFAULT_TAG_INDEX);
                defaultTag = (TagResponse) groupData.getTags().get(DEFAULT_TAG_INDEX);
              }

              // Caching lets the tag-only pipeline recover groupData through getCachedGroupItem
              // when this instance has none.
              GroupManager.getInstance().cacheGroupItem(groupData);
              if (firstLoaded) {
                logDiscoveryEnter();
              }
              return groupData;
            }
          });
    } else if (fromLightApp) {
      refreshObservable = Observable.zip(GroupManager.getInstance().getGroupResponse(groupId),
          GroupManager.getInstance().getGroupShares(groupId, page, pageSize, tagName),
          new Func2<GroupResponse, Response<List<ShareItem>>, GroupInfo>() {
            @Override
            public GroupInfo call(GroupResponse groupResponse, Response<List<ShareItem>> resp) {
              pageCount = PagedListFragment.parseTotalPage(resp);

              boolean firstLoaded = false;
              if (groupData == null) {
                groupData = new GroupInfo();
                firstLoaded = true;
              }
              groupData.setGroup(groupResponse);
              groupData.setShareItems(resp.body());

              if (currentTag == null) {
                currentTag = (TagResponse) groupData.getTags().get(DEFAULT_TAG_INDEX);
                defaultTag = (TagResponse) groupData.getTags().get(DEFAULT_TAG_INDEX);
              }

              GroupManager.getInstance().cacheGroupItem(groupData);
              if (firstLoaded) {
                logDiscoveryEnter();
              }
              return groupData;
            }
          });
    } else {
      refreshObservable = GroupManager.getInstance().getGroupShares(groupId, page, pageSize, tagName)
          .flatMap(new Func1<Response<List<ShareItem>>, Observable<GroupInfo>>() {
            @Override
            public Observable<GroupInfo> call(Response<List<ShareItem>> resp) {
              pageCount = PagedListFragment.parseTotalPage(resp);
              if (groupData == null) {
                groupData = GroupManager.getInstance().getCachedGroupItem(groupId);
              }
              Observable<GroupInfo> uploadObservable;
              if (groupData != null) {
                groupData.setShareItems(resp.body());
                uploadObservable = Observable.just(groupData);
              } else {
                // With neither live nor cached group data the pipeline fails, so onNext never
                // runs; doAfterTerminate still clears loading and the spinner.
                uploadObservable = Observable.error(new IllegalArgumentException(""));
              }
              return uploadObservable;
            }
          });
    }

    refreshObservable.compose(this.<GroupInfo>untilEvent(-10))
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate(new Action0() {
          @Override
          public void call() {
            loading = false;
            if (refreshLayout.isRefreshing()) {
              refreshLayout.setRefreshing(false);
            }
            PushNotificationManager.getInstance().refreshUnreadCount();
          }
        })
        .subscribe(new ApiErrorSubscriber<GroupInfo>() {
          @Override
          public void onNext(GroupInfo groupInfo) {
            // The adapter and menus are reset before the new items are set. updateLoadState
            // runs before page++, as it expects.
            shareAdapter.refreshListMode();
            updateTagPopup();
            setupMenu();
            updateBottomBar();
            shareAdapter.setGroupInfo(groupInfo);
            if (groupInfo.getShareItems() != null) {
              updateLoadState(groupInfo.getShareItems().size());
            }
            page++;
            showGuideTips();
            shareItemHelper.onListRefresh(groupInfo.getShareItems());

            // Active roles load tags and ranks. Other roles see the group name as the toolbar
            // title.
            if (groupInfo.isActiveRole()) {
              loadTags();
              loadRanks();
            } else {
              setTitleById(R.id.toolbar, groupInfo.getName());
            }

            // Applicants and expired users see only the first page; noMoreData stops further
            // scroll loading.
            switch (groupInfo.getRole()) {
              case GroupInfo.ROLE_APPLICANT:
              case GroupInfo.ROLE_EXPIRED_USER:
                noMoreData = true;
                break;
              default:
                break;
            }

            if (firstLoad) {
              firstLoad = false;
              checkInviteCode();
            }
          }
        });
  }

  /**
   * Must be called before page is incremented. For example, with pageCount 3, the call made after
   * fetching page 3 sets noMoreData. With no page count and 12 items against pageSize 20, the list
   * also ends.
   */
  public void updateLoadState(int currentSize) {
    if (pageCount > 0) {
      if (page == pageCount) {
        noMoreData = true;
      }
    } else if (currentSize < pageSize) {
      noMoreData = true;
    }
  }

  /**
   * Results are dropped when groupData is null; otherwise the popup shows the new tags.
   */
  private void loadTags() {
    TagManager.getInstance().getGroupTags(groupId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new com.veltadex.onigiri.ui.helper.ApiErrorSubscriber<List<TagResponse>>() {
          @Override
          public void onNext(List<TagResponse> tags) {
            if (groupData != null) {
              groupData.setTags(tags);
              updateTagPopup();
            }
          }
        });
  }

  private void loadRanks() {
    GroupManager.getInstance().fetchGroupRank(groupId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<List<RankResponse>>() {
          @Override
          public void onNext(List<RankResponse> rankResponses) {

          }
        });
  }

  private void loadUserInfo() {
    AccountManager.getInstance().fetchCurrentUser(false)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<UserResponse>() {
          @Override
          public void onNext(UserResponse userResponse) {

          }
        });
  }

  /**
   * A negative fee shows an error toast and stops. Otherwise recharge stores the returned order id
   * for pRivatePayEvent.
   */
  private void fetchOrderId(int fee) {
    if (fee < 0) {
      ToastUtils.showToast("Error: 交易金额小于0");
      return;
    }
    recharge(fee);
  }

  private void recharge(int fee) {
    AccountManager.getInstance().recharge(fee)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<String>() {
          @Override
          public void onNext(String orderId) {
            pendingOrderId = orderId;
          }
        });
  }

  /**
   * In an all-free group, a user without an active role is followed first, and
   * pendingRefreshGroupId makes onResume reload. Active users get an empty observable, so onNext
   * is skipped and onCompleted opens the detail directly. In other groups permission 2 is needed;
   * a still-flying item opens with its edit position.
   */
  private void openShareDetail(final ShareDetail shareItem, final int position) {
    if (groupData != null && groupData.isAllFree()) {
      Observable.just(groupData.isActiveRole())
          .flatMap(new Func1<Boolean, Observable<SubscribeResponse>>() {
            @Override
            public Observable<SubscribeResponse> call(Boolean joined) {
              return joined ? Observable.<SubscribeResponse>empty() : GroupManager.getInstance().subscribe(groupId, 0, 0, null, groupData.isSubscribed());
            }
          }).subscribe(new ApiErrorSubscriber<SubscribeResponse>() {
        @Override
        public void onNext(SubscribeResponse subscribeResponse) {
          ToastUtils.showToast("关注成功~");
          pendingRefreshGroupId = groupId;
        }

        @Override
        public void onCompleted() {
          int shareId = shareAdapter.getShareItem(position).getId();
          startActivityForResult(ShareDetailActivity.createIntent(getActivity(), shareId), SHARE_DETAIL_REQ_CODE);
          StatisticsManager.getInstance().trackEvent("topic_enter_inclub");
        }
      });
    } else if (groupData != null) {
      if (groupData.hasPermission(2)) {
        ShareManager.getInstance().cacheShareCard(shareItem.getCard());
        if (shareItemHelper.hasPayloadId(shareItem.getId())) {
          startActivityForResult(ShareDetailActivity.createIntentWithEditId(getActivity(),
              shareItem.getId(),
              shareItem.getPosition()), SHARE_DETAIL_REQ_CODE);
        } else {
          startActivityForResult(ShareDetailActivity.createIntent(getActivity(), shareItem.getId()), SHARE_DETAIL_REQ_CODE);
        }
        StatisticsManager.getInstance().trackEvent("topic_enter_inclub");
      } else {
        startSubscribe();
      }
    }
  }

  /**
   * Checks run in order: a group that is not short-term cannot be renewed; an expired one buys a
   * month at the group price; an invitable one gets a free month; an all-free one subscribes with
   * type 0 and price 0; a yearly one renews for a year, asking members first; any other case shows
   * the price picker.
   */
  private void startSubscribe() {
    if (!groupData.isShortTerm()) {
      ToastUtils.showToast("此饭团有效期超过360天，无法续费");
    } else if (groupData.isExpired()) {// 已过期
      confirmPurchase(PAY_BY_MONTH, groupData.getGroup().getPrice());
    } else if (groupData.canInvite()) {
      purchaseGroup(PAY_BY_MONTH, 0);
    } else if (groupData.isAllFree()) {
      purchaseGroup(0, 0);
    } else if (groupData.isSubscribed()) {// 包年
      if (groupData.getRole() == GroupInfo.ROLE_MEMBER) {
        ColorTextDialog payConfirmDialog =
            ColorTextDialog.newInstance(String.format(Locale.getDefault(), "按照当前饭团设置，您将以%s元续费一年", formatPrice(groupData.getGroup().getPrice())));
        payConfirmDialog.setText("续费");
        payConfirmDialog.setPositiveClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            confirmPurchase(PAY_BY_YEAR, groupData.getGroup().getPrice());
          }
        });
        payConfirmDialog.show(getChildFragmentManager(), "payByYearConfirmDialog");
      } else {
        confirmPurchase(PAY_BY_YEAR, groupData.getGroup().getPrice());
      }
    } else {
      showPurchaseDialog();
    }
  }

  /**
   * The last flag tells the dialog whether the user is an expired user. The picked days and price
   * go to confirmPurchase.
   */
  private void showPurchaseDialog() {
    int role = groupData.getRole();
    GroupSubscribeDialog.newInstance(groupId,
        groupData.getName(),
        groupData.getGroup().getPrice(),
        role == GroupInfo.ROLE_EXPIRED_USER)
        .setPriceListener(new GroupSubscribeDialog.OnPriceSelectedListener() {
          @Override
          public void onPriceSelected(DialogFragment dialog, int days, int price) {
            confirmPurchase(days, price);
          }
        })
        .showDialog(getActivity());
  }

  /**
   * Result code 2 from the detail screen with the selected share's id removes that row. A question
   * created successfully opens the member's question list.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == SHARE_DETAIL_REQ_CODE && data != null) {
      if (resultCode == 2) {
        int shareId = data.getIntExtra("key_share_id", -1);
        if (shareId == selectedShareId) {
          shareAdapter.removeAt(selectedPosition);
        }
      }
    }

    if (resultCode == Activity.RESULT_OK && requestCode == CREATE_QUESTION_REQ_CODE) {
      startActivity(MyQuestionActivity.createIntent(getContext(), groupId));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    VoiceHelper.getInstance().release();
  }

  /**
   * Stops shareItemHelper's ticker while paused; onResume restarts it.
   */
  @Override
  public void onPause() {
    super.onPause();
    shareItemHelper.stopTicker();
    VoiceHelper.getInstance().resume();
  }

  /**
   * Only a pending refresh for this exact group reloads; it is cleared first so it runs once.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (pendingRefreshGroupId > 0 && pendingRefreshGroupId == groupId) {
      pendingRefreshGroupId = 0;
      refresh(false);
    }

    shareItemHelper.resumeTicker();
  }

  /**
   * Reward taps go into a fresh BatchManager. Its batches are mapped into pairs whose two values
   * become awardShare's arguments. Errors are shown through a throwaway ApiErrorSubscriber and
   * replaced by a null item, so one failed award does not end the stream. onStop releases both.
   */
  @Override
  public void onStart() {
    super.onStart();
    shareList.addOnScrollListener(scrollListener);

    rewardSubject = new BatchManager<>();
    rewardSubscription = rewardSubject.observeBatches()
        .flatMap(new ItemCountMapper())
        .flatMap(new Func1<Pair<Integer, Integer>, Observable<AwardResponse>>() {
          @Override
          public Observable<AwardResponse> call(Pair<Integer, Integer> batch) {

            return GroupManager.getInstance().awardShare(batch.first, batch.second)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AwardResponse>>() {
                  @Override
                  public Observable<? extends AwardResponse> call(Throwable throwable) {
                    new ApiErrorSubscriber<AwardResponse>() {
                      @Override
                      public void onNext(AwardResponse awardResponse) {

                      }

                      @Override
                      public void showError(ApiError apiException) {
                        super.showError(apiException);
                        super.handlePoorWallet(apiException);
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
          public void onNext(AwardResponse que) {

          }
        });

    // The flag is cleared before the null check, so it is consumed whether or not the subscribe
    // flow starts.
    if (pendingJoinOnStart) {
      pendingJoinOnStart = false;
      if (groupData == null) return;
      startSubscribe();
    }

    // Shows any DialogFragment delivered in a SHOW_DIALOG message, tagged with its class name.
    requestApi(Message.class, new Action1<Message>() {
      @Override
      public void call(Message message) {
        if (message.what == AppConstants.MessageType.SHOW_DIALOG.ordinal()) {
          Object obj = message.obj;
          if (obj instanceof DialogFragment) {
            DialogFragment dialog = (DialogFragment) obj;
            dialog.show(getFragmentManager(), obj.getClass().getSimpleName());
          }
        }
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    shareList.removeOnScrollListener(scrollListener);
    if (rewardSubject != null) {
      rewardSubject.release();
    }
    if (rewardSubscription != null) {
      rewardSubscription.unsubscribe();
    }
    tagPopup.dismiss();
  }

  /**
   * Created once per fragment instance and bound to the first created view.
   */
  @Override
  public void onViewCreated(View parent, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(parent, savedInstanceState);
    if (tipHelper == null) {
      tipHelper = new GuideHelper(parent);
    }
  }

  /**
   * Returns silently without cached user statistics. The balance is money left plus coins, with
   * null counting as 0. For example, 500 and 200 give 700: a price of 600 asks for confirmation,
   * while 800 goes straight to purchaseGroup.
   */
  private void confirmPurchase(final int type, final int price) {
    UserResponse userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null || userInfo.getStatistics() == null) {
      return;
    }
    int balance = userInfo.getStatistics().getMoneyLeft() != null ?
        userInfo.getStatistics().getMoneyLeft() : 0;
    balance += userInfo.getStatistics().getCoin() != null ?
        userInfo.getStatistics().getCoin() : 0;

    // enough balance: ask before paying; otherwise the purchase triggers a recharge
    if (price <= balance) {
      ColorTextDialog payConfirmDialog =
          ColorTextDialog.newInstance("确认购买本饭团");
      payConfirmDialog.setPositiveClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          purchaseGroup(type, price);
        }
      });
      payConfirmDialog.show(getChildFragmentManager(), "payConfirmDialog");
    } else {
      purchaseGroup(type, price);
    }
  }

  /**
   * The amount sent is 0 for invitable groups and the group price otherwise; the price parameter
   * is only kept for the recharge retry. On success, the reload uses fromLightApp true so the
   * group itself is refetched. A poor_wallet error stores type and price and recharges that price;
   * the resulting PayEvent calls purchaseGroup again.
   */
  private void purchaseGroup(final int type, final int price) {
    int amount = 0;
    if (groupData.canInvite()) {
      amount = 0;
    } else {
      amount = groupData.getGroup().getPrice();
    }
    GroupManager.getInstance().subscribeGroup(groupId, type, amount, uidShare, inviteCode, null, groupData.isSubscribed())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<SubscribeResponse>() {
          @Override
          public void onNext(SubscribeResponse subscribeResponse) {
            pendingPayType = -1;
            if (groupData.isAllFree()) {
              Toast.makeText(getActivity(), "关注成功~", Toast.LENGTH_SHORT).show();
            } else if (groupData.canInvite()) {
              String msg = String.format(Locale.getDefault(), "恭喜你免费获得%d天饭团权限", groupData.getGroup().getLimitDays());
              Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(getActivity(), "购买成功~", Toast.LENGTH_SHORT).show();
            }
            refreshList(true, true);
          }

          @Override
          public void showError(ApiError error) {
            if ("poor_wallet".equals(error.getErrorCode())) {
              pendingPayType = type;
              pendingPayPrice = price;
              fetchOrderId(price);
              return;
            }
            super.showError(error);
          }
        });
  }

  /**
   * Only applicants and expired users have their invite code checked. The dialog appears only when
   * uses remain and the code is not expired; otherwise a toast says which check failed.
   */
  private void checkInviteCode() {
    int role = groupData.getRole();
    if (role == GroupInfo.ROLE_APPLICANT || role == GroupInfo.ROLE_EXPIRED_USER) {
      GroupManager.getInstance().verifyInviteCode(inviteCode)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ApiErrorSubscriber<InviteCodeResponse>() {
            @Override
            public void onNext(InviteCodeResponse inviteCodeResponse) {
              boolean leftFlag = inviteCodeResponse.getLeft() != null && inviteCodeResponse.getLeft() > 0;
              boolean expired = (inviteCodeResponse.getExpire() != null) && inviteCodeResponse.getExpired();

              if (leftFlag && !expired) {
                int fee = groupData.getGroup().getPrice();
                int days = inviteCodeResponse.getDays() != null ? inviteCodeResponse.getDays() : 0;
                showInvitationDialog(fee, days);
              } else {
                if (expired) {
                  ToastUtils.showToast("邀请码已过期");
                } else {
                  ToastUtils.showToast("邀请码已被用完");
                }
              }
            }
          });
    }
  }

  /**
   * Accepting buys with the invite's day count as type and a price of 0. Declining leaves the
   * screen through the activity's back handling.
   */
  private void showInvitationDialog(final int fee, final int days) {
    AcceptInviteDialog dialog = AcceptInviteDialog.newInstance(days, fee);
    dialog.setPositiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        purchaseGroup(days, 0);
      }
    });
    dialog.setNegativeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null) {
          getActivity().onBackPressed();
        }
      }
    });
    dialog.show(getFragmentManager(), "invitationDialog");
  }

  /**
   * replyTo 0 replies to the share itself, and any other value replies to that comment, setting it
   * as the related id. The dialog key joins "reply", the share id and replyTo.
   */
  public void showReplyDialog(final ShareDetail shareItem, final int replyTo, String replyToName, final int position) {
    String replyHint;
    if (replyTo == 0) {
      replyHint = getString(R.string.share_detail_hint_reply_share);
    } else {
      replyHint = getString(R.string.share_detail_hint_reply_reply, replyToName);
    }

    final MediaInputDialog replyInput = MediaInputDialog.newInstance(
        ShareManager.getInstance().joinKey(new String[]{"reply", String.valueOf(shareItem.getId()), String.valueOf(replyTo)}), replyHint);
    replyInput.setListener(new MediaInputDialog.OnMediaSubmitListener() {
      @Override
      public void onMediaSubmitted(final MediaInputDialog dialog, Editable text, List<Uri> imageUris) {
        dialog.setLoading(true);
        final ReplyRequest request = new ReplyRequest();
        if (replyTo != 0) {
          request.setRelatedId(replyTo);
        }
        request.setUidAuthor(AccountManager.getInstance().getUid());
        request.setText(text.toString().trim());
        request.setContentType(imageUris.size() == 0 ? "text" : "image");

        if (imageUris.size() > 0) {
          request.setLinks(new ArrayList<RichShareContent>());
        }

        // Each image uploads on the io scheduler, and the uploads run in parallel through merge.
        // Their doOnNext callbacks may run on different threads, so appends to the request's link
        // list are synchronized on the request.
        List tasks = new ArrayList<>();
        for (Uri uri : imageUris) {
          tasks.add(QiniuUploader.getInstance().upload(uri.getPath(), QiniuUploader.MediaType.IMAGE)
              .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                @Override
                public void call(QiniuUploader.UploadResult uploadResult) {
                  RichShareContent richShareContent = new RichShareContent();
                  richShareContent.setImage(uploadResult.getKey());
                  synchronized (request) {
                    request.getLinks().add(richShareContent);
                  }
                }
              }).subscribeOn(Schedulers.io()));
        }

        // concatWith posts the reply only after every upload completes, and last keeps just the
        // final emission, the ReplyResponse. For example, two images emit two upload results and
        // then the response. With no images, merge completes at once and only the reply is posted.
        Observable.merge(tasks)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .concatWith(ShareManager.getInstance().postReply(shareItem.getId(), request))
            .last()
            .map(new Func1<Object, ReplyResponse>() {
              @Override
              public ReplyResponse call(Object o) {
                return (o instanceof ReplyResponse) ? (ReplyResponse) o : null;
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate(new Action0() {
              @Override
              public void call() {
                dialog.setLoading(false);
              }
            })
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                if (replyTo == 0) {
                  StatisticsManager.getInstance().trackEvent("discuss_announce_topic");
                } else {
                  StatisticsManager.getInstance().trackEvent("discuss_reply_topic");
                }
                dialog.dismiss();
              }
            })
            .subscribe(new ApiErrorSubscriber<ReplyResponse>() {
              @Override
              public void onNext(ReplyResponse reply) {
                ToastUtils.showToast("评论成功");
              }

              // The selection is set when the request starts, so a later ReplyEvent for this share
              // passes pRivateReplyEvent's selectedShareId check.
              @Override
              public void onStart() {
                selectedShareId = shareItem.getId();
                selectedPosition = position;
              }
            });
      }
    });
    replyInput.show(getFragmentManager(), "reply");
  }

  /**
   * Flips the flag and rebinds with payload 274 before the request is sent; the request's result
   * does not change the row.
   */
  public void toggleLike(ShareDetail shareItem, int position) {
    Observable<Success> observable;
    if (!shareItem.isFavorite()) {
      shareItem.setFavorite(true);
      shareAdapter.notifyItemChanged(position, 274);

      observable = ShareManager.getInstance().favoriteShare(shareItem.getId());
    } else {
      shareItem.setFavorite(false);
      shareAdapter.notifyItemChanged(position, 274);

      observable = ShareManager.getInstance().unfavoriteShare(shareItem.getId());
    }
    observable.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<Success>() {
          @Override
          public void onNext(Success success) {

          }
        });
  }

  /**
   * Converts cents to a yuan string: 2000 gives "20", and 1990 gives "19.9". For 50, DecimalFormat
   * yields ".5", which the value-below-1 check turns into "0.5".
   */
  private String formatPrice(int value) {
    String formattedPrice;
    if (value % 100 == 0) {
      formattedPrice = String.valueOf(value / 100);
    } else {
      formattedPrice = new DecimalFormat(".##").format(value * 1.0f / 100);
      if (value * 1.0f / 100 < 1) formattedPrice = "0" + formattedPrice;
    }
    return formattedPrice;
  }

  /**
   * Upgraded guests get a hint on the bottom button. Otherwise permission 32 gets a hint on the
   * group-info menu item; each hint has its own store key.
   */
  private void showGuideTips() {
    if (groupData.getRole() == GroupInfo.ROLE_UPGUEST) {
      String msg = "恭喜你成为了这个饭团的嘉宾！赶快向大家介绍一下自己吧！";
      tipHelper.with(new GuideHelper.HintGuide(msg))
          .setStoreKey("guest_guide_list")
          .setTargetId(R.id.bottom_btn)
          .nextStep();
    } else if (groupData.hasPermission(32)) {
      String msg = "可以邀请嘉宾了!";
      tipHelper.with(new GuideHelper.HintGuide(msg))
          .setStoreKey("invitation_guide_list")
          .setTargetId(R.id.to_group_info).finish();
    }
  }

  /**
   * Called only when groupData is first created, and counts only entries whose from is
   * "discovery". Leaders and members are logged as club entries and everyone else as non-club.
   */
  private void logDiscoveryEnter() {
    if (from != null && "discovery".equals(from) && groupData != null) {
      int role = groupData.getRole();
      if (role != GroupInfo.ROLE_LEADER && role != GroupInfo.ROLE_MEMBER) {
        StatisticsManager.getInstance().trackEvent("nonclub_enter_discovery");
      } else {
        StatisticsManager.getInstance().trackEvent("club_enter_discovery");
      }
    }
  }

  public void updateTagPopup() {
    tagPopup.setTags(groupData.getTags());
  }

  /**
   * Tag id 0 is the all-tags entry and clears tagName. Any choice rebuilds the title and reloads
   * with the spinner.
   */
  private void selectTag(TagResponse tag) {
    currentTag = tag;
    if (tag.getId() == 0) {
      tagName = "";
    } else {
      tagName = tag.getName();
    }
    titleView.setText(buildTitleText());
    refresh(true);
  }

  /**
   * Items depend on the user. Non-authors can report. Leaders can pin or unpin. Authors can edit
   * items whose isChecked flag is off. Leaders of commending groups can commend, enabled only
   * while canCommend holds and the share is not yet commended. Authors and leaders can delete.
   */
  private void showShareMenu(final ShareDetail shareItem, final int position) {
    final ShareCard share = shareItem.getCard();

    BottomListMenuDialog.Builder dialog = new BottomListMenuDialog.Builder();
    if (!shareItem.isAuthor()) {
      dialog.addItem("举报", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ReportReasonDialog.newReportForTopic(shareItem)
              .show(getFragmentManager(), "reportShare");
        }
      });
    }

    if (groupData.isLeader()) {
      String managerAction = share.getIsTop() ? "取消置顶" : "置顶";
      dialog.addItem(managerAction, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final int shareId = share.getId();
          Observable<Success> request;
          if (share.getIsTop()) {
            // The card's pin flag is updated in doOnNext, before the refresh that onNext starts.
            request = ShareManager.getInstance().unsetShareTop(shareId)
                .doOnNext(new Action1<Success>() {
                  @Override
                  public void call(Success rsp) {
                    share.setIsTop(false);
                    ToastUtils.showToast("取消置顶成功");
                  }
                });
          } else {
            request = ShareManager.getInstance().setShareTop(shareId)
                .doOnNext(new Action1<Success>() {
                  @Override
                  public void call(Success rsp) {
                    share.setIsTop(true);
                    ToastUtils.showToast("置顶成功");
                  }
                });
          }
          request.observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ApiErrorSubscriber<Success>() {
                @Override
                public void onNext(Success success) {
                  refresh(false);
                }
              });
        }
      });
    }

    if (shareItem.isAuthor() && !shareItem.isChecked()) {
      dialog.addItem("编辑", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ShareManager.getInstance().cacheShareCard(shareItem.getCard());
          FlyingItemManager.getInstance().cacheShareDetail(shareItem);
          startActivityForResult(PostShareActivity.newEditShareIntent(getActivity(), shareItem.getId()), EDIT_SHARE_REQ_CODE);
        }
      });
    }

    if (groupData.isLeader() && groupData.isCommending()) {
      dialog.addItem("投稿到推荐页", groupData.canCommend() && !shareItem.isCommended(),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              int shareId = share.getId();
              ShareManager.getInstance().commendShare(shareId)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ApiErrorSubscriber<Success>() {
                    @Override
                    public void onNext(Success success) {
                      shareAdapter.notifyItemChanged(position, 275);
                      ToastUtils.showToast("推荐成功");
                    }
                  });
            }
          });
    }

    if (shareItem.isAuthor() || groupData.isLeader()) {
      dialog.addItem(getString(R.string.dialog_delete), getResources().getColor(R.color.dialog_button_delete), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A share with isChecked set gets a red-text warning in place of the plain delete
          // confirmation; both end in deleteShare.
          if (shareItem.isChecked()) {
            ColorTextDialog deleteConfirmDialog =
                ColorTextDialog.newInstance("该话题处于审核中，继续操作会连同审核中的版本一同删除，确定要删除吗？");
            deleteConfirmDialog.setRedTextColor();
            deleteConfirmDialog.setPositiveClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                deleteShare(shareItem.getId(), position);
              }
            });
            deleteConfirmDialog.show(getFragmentManager(), "deleteReviewShare");
          } else {
            confirmDeleteShare(shareItem.getId(), position);
          }
        }
      });
    }

    dialog.build().showDialog(getActivity());
  }

  private void confirmDeleteShare(final int shareId, final int position) {
    DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
    deleteConfirmDialog.setMessage("真的删除这条话题？");
    deleteConfirmDialog.setPositiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteShare(shareId, position);
      }
    });
    deleteConfirmDialog.show(getFragmentManager(), "deleteShare");
  }

  /**
   * The row is removed only after the server call succeeds, and shareItemHelper is told the same
   * position.
   */
  private void deleteShare(final int shareId, final int position) {
    Toast.makeText(getActivity(), "正在删除", Toast.LENGTH_SHORT).show();
    ShareManager.getInstance().deleteShareWithEvent(shareId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiErrorSubscriber<ShareResponseWithoutUser>() {
          @Override
          public void onNext(ShareResponseWithoutUser shareResponse) {
            shareAdapter.removeAt(position);
            shareItemHelper.onItemRemoved(position);
          }
        });
  }

  /**
   * Retries a failed share that already has a positive id, passing the group, the item's local
   * position and its id; the response is not used here.
   */
  public void rewardShare(final int position, int shareId) {
    ShareManager.getInstance().retryShare(groupId, position, shareId)
        .subscribeOn(Schedulers.io())
        .subscribe(new ApiErrorSubscriber<ShareResponse>() {
          @Override
          public void onNext(ShareResponse shareResponse) {

          }
        });
  }

  /**
   * Retries a failed share that has no server id yet, identified only by group and local position.
   */
  public void fetchShareCard(final int position) {
    ShareManager.getInstance().retryGroupShare(groupId, position)
        .subscribeOn(Schedulers.io())
        .subscribe(new ApiErrorSubscriber<ShareCard>() {
          @Override
          public void onNext(ShareCard share) {

          }
        });
  }

  /**
   * Routes each tap by the view hit inside the row, using x and y to find a tapped link in text.
   */
  private class ShareListTouchListener extends ItemTouchClickListener<BaseViewHolder> {

    public ShareListTouchListener(Context context) {
      super(context);
    }

    @Override
    public void onItemClick(BaseViewHolder viewHolder, View v, int pos, float x, float y) {
      ShareDetail item = shareAdapter.getShareItem(pos);
      // Applicants and expired users tapping any row past 0 just open the detail, without a result
      // code. The tap also updates the selection.
      if (groupData != null && pos > 0) {
        int role = groupData.getRole();
        if (role == GroupInfo.ROLE_APPLICANT || role == GroupInfo.ROLE_EXPIRED_USER) {
          ShareDetail shareDetail = shareAdapter.getShareItem(pos);
          startActivity(ShareDetailActivity.createIntent(getActivity(), shareDetail.getId()));
          selectedShareId = shareDetail.getId();
          selectedPosition = pos;
          return;
        }
      }

      if (item instanceof ShareDetail) {
        ShareDetail shareItem = (ShareDetail) item;
        // A negative id marks a share not yet posted; every tap on it except share_status is
        // ignored, with a toast unless isChecked is set.
        if ((shareItem.getId() < 0) && (v.getId() != R.id.share_status)) {
          if (!shareItem.isChecked()) {
            ToastUtils.showToast("发布中，请稍后再试");
          }
          return;
        }
        selectedShareId = shareItem.getId();
        selectedPosition = pos;
      }

      // Comment taps need permission 2, and then feature 8 or permission 64. Read-more opens the
      // detail anchored at replies. Any other comment opens a reply to it, unless the comment is
      // anonymous.
      if (v instanceof CommentView) {
        if (!groupData.hasPermission(2)) {
          startSubscribe();
        } else {
          if (groupData.hasFeature(8) || groupData.hasPermission(64)) {
            int vId = v.getId();
            if (vId == R.id.comment_group_read_more) {
              if (item instanceof ShareDetail) {
                int shareId = ((ShareDetail) item).getId();
                startActivityForResult(ShareDetailActivity.createIntentWithAnchor(getActivity(), shareId,
                    ShareDetailActivity.AnchorType.Reply), SHARE_DETAIL_REQ_CODE);
              }
            } else {
              CommentView commentView = (CommentView) v;
              if ((item instanceof ShareDetail) && !commentView.isAnonymous()) {
                showReplyDialog((ShareDetail) item, commentView.getCommentId(), commentView.getCommentAuthorName(), pos);
              }
            }
          } else {
            Toast.makeText(getActivity(), "本饭团不支持此功能", Toast.LENGTH_SHORT).show();
          }
        }
      } else {
        switch (v.getId()) {
          case R.id.question_btn:// jump to question activity
            startActivityForResult(MyQuestionActivity.createIntent(getActivity(), groupId), MY_QUESTION_REQ_CODE);
            break;
          // Each tap rebinds the row with payload 272 and queues the share id in rewardSubject,
          // which groups taps into awardShare calls.
          case R.id.reward_btn:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
              break;
            }

            tipHelper.with(new GuideHelper.HintGuide(getString(R.string.hint_multiple_reward)))
                .setPersistent()
                .setStoreKey("multiple_reward_hint")
                .setDelay(3000)
                .setTargetView(v)
                .nextStep();

            shareAdapter.notifyItemChanged(pos, 272);

            tipHelper.with(new GuideHelper.RewardAnimGuide())
                .setTargetView(v)
                .dismissWithFlag(1);

            ShareDetail share = (ShareDetail) item;
            rewardSubject.add(share.getId());
            break;

          case R.id.comment_btn:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
            } else {
              if (groupData.hasFeature(8) ||
                  groupData.hasPermission(64)) {
                showReplyDialog((ShareDetail) item, 0, "", pos);
                StatisticsManager.getInstance().trackEvent("topic_enter_inclub");
              } else {
                Toast.makeText(getActivity(), "本饭团不支持此功能", Toast.LENGTH_SHORT).show();
              }
            }
            break;

          // The author's avatar is loaded with memory and disk caching off, at 300x300. The shared
          // link is the base URL plus the single-topic path with the card id and the current uid.
          // The welcome text, or a default string, is the description.
          case R.id.share_btn: {
            final ShareCard card = ((ShareDetail) item).getCard();
            SharePlatformDialog platformDialog = new SharePlatformDialog.Builder()
                .addItem(R.drawable.icon_share_to_wx_friend,
                    getActivity().getString(R.string.share_platform_wechat),
                    SharePlatformDialog.SharePlatform.Wechat)
                .addItem(R.drawable.icon_share_to_wx_timeline,
                    getActivity().getString(R.string.share_platform_moments),
                    SharePlatformDialog.SharePlatform.Moments)
                .build();
            platformDialog.setPlatformListener(new SharePlatformDialog.PlatformClickListener() {
              @Override
              public void onPlatformSelected(final DialogFragment dialogFragment, final SharePlatformDialog.SharePlatform platform) {
                final String avatarUrl = card.getAuthor().getAvatar().getLarge();
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                  @Override
                  public void call(Subscriber<? super Bitmap> subscriber) {
                    try {
                      Bitmap bitmap = Glide.with(getActivity()).load(avatarUrl).asBitmap().centerCrop().skipMemoryCache(true)
                          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                          .into(300, 300)
                          .get();
                      subscriber.onNext(bitmap);
                      subscriber.onCompleted();
                    } catch (InterruptedException | ExecutionException e) {
                      e.printStackTrace();
                      subscriber.onError(e);
                    }
                  }
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorSubscriber<Bitmap>() {
                      @Override
                      public void onNext(Bitmap bitmap) {
                        String welcome = groupData.getGroup().getWelcome();
                        String desc = TextUtils.isEmpty(welcome)
                            ? getActivity().getString(R.string.share_content_single_topic)
                            : welcome;
                        String id = WeChatHelper.getInstance().shareWebpage(
                            ApiConfig.getBaseUrl() + getActivity().getString(R.string.share_url_single_topic,
                                String.valueOf(card.getId()), AccountManager.getInstance().getUid()),
                            TextHelper.buildShareTitle(getActivity(), card), desc, bitmap,
                            platform == SharePlatformDialog.SharePlatform.Moments);
                        sharePendingResult = new Pair<>(id,
                            getActivity().getResources().getString(R.string.share_toast_single_topic));
                        dialogFragment.dismiss();
                      }
                    });
              }
            });
            platformDialog.show(getFragmentManager(), "singleShare");
            break;
          }

          case R.id.collect_btn:
            ShareDetail shareItem = shareAdapter.getShareItem(pos);
            toggleLike(shareItem, pos);
            break;

          // A failed item with isChecked set reopens the editor. Other failed items retry by id
          // sign: positive ids through rewardShare, negative ids through fetchShareCard. An item
          // that has not failed but has isChecked set opens the review list.
          case R.id.share_status:
            final ShareDetail shareDetail = shareAdapter.getShareItem(pos);

            if (FlyingItemManager.getInstance().isFlyFailed(shareDetail.getPosition(), "share_status_click")) {
              if (shareDetail.isChecked()) {
                ShareManager.getInstance().cacheShareCard(shareDetail.getCard());
                startActivityForResult(PostShareActivity.newEditShareIntent(getActivity(), shareDetail.getId()), EDIT_SHARE_REQ_CODE);
                break;
              }
              if (shareDetail.getId() > 0) {
                ToastUtils.showToast("开始重试");
                rewardShare(shareDetail.getPosition(), shareDetail.getId());
              } else if (shareDetail.getId() < 0) {
                ToastUtils.showToast("开始重试");
                fetchShareCard(shareDetail.getPosition());
              }
            } else {
              if (shareDetail.isChecked()) {
                startActivity(ReviewListActivity.createIntent(getActivity(), groupId));
              }
            }
            break;

          case R.id.video_cover:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
            } else {
              ShareDetail detail = (ShareDetail) item;
              String videoLink = detail.getVideoLink().getVideo();
              VideoPlayActivity.start(getActivity(), detail.getId(), Uri.parse(videoLink));
            }
            break;

          case R.id.link_holder:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
            } else {
              // Only rows of view type 4 open a link, and only the card's first link is used.
              if (viewHolder.getItemViewType() == 4) {
                ShareCard linkData = ((ShareDetail) item).getCard();
                if (linkData.getLinks() != null && linkData.getLinks().size() > 0) {
                  RichShareContent link = (RichShareContent) linkData.getLinks().get(0);
                  startActivity(BrowserActivity.createIntent(getActivity(), link.getLink()));
                }
              }
            }
            break;

          // Finds a URLSpan at the touched character offset and opens it with ACTION_VIEW.
          // EXTRA_APPLICATION_ID passes this app's package to the browser, and a missing handler
          // is only logged. A tap outside links opens the share detail.
          case R.id.text_content:
            if (v instanceof TextView) {
              TextView tv = (TextView) v;
              int off = tv.getOffsetForPosition(x, y);
              Spannable span = new SpannableStringBuilder(tv.getText());
              URLSpan[] urlSpans = span.getSpans(off, off, URLSpan.class);
              if ((urlSpans != null) && (urlSpans.length > 0)) {
                Uri uri = Uri.parse(urlSpans[0].getURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                try {
                  startActivity(intent);
                } catch (ActivityNotFoundException e) {
                  Log.w("ShareListFragment", "Activity was not found for intent, " + intent.toString());
                }
              } else if ((item instanceof ShareDetail)) {
                openShareDetail((ShareDetail) item, pos);
              }
            }
            break;

          // These views consume the tap so it does not reach the default branch that opens the
          // detail.
          case R.id.rules_content:
          case R.id.author_nickname:
            break;

          // A failed item with isChecked set reopens the editor; other failed items ask before
          // retrying, choosing the retry by id sign. For items that have not failed, a negative
          // position ends here. A positive id opens the share menu, and an unposted item not under
          // review shows a toast.
          case R.id.more_holder:
            ShareDetail singleShare = shareAdapter.getShareItem(pos);
            if (FlyingItemManager.getInstance().isFlyFailed(singleShare.getPosition(), "fragment")) {
              if (singleShare.isChecked()) {
                ShareManager.getInstance().cacheShareCard(singleShare.getCard());
                startActivityForResult(PostShareActivity.newEditShareIntent(getActivity(), singleShare.getId()), EDIT_SHARE_REQ_CODE);
                break;
              }

              // 询问重新发送
              final ShareDetail shareIndicator = singleShare;
              ResendDialog resendDialog = new ResendDialog();
              resendDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ToastUtils.showToast("开始重试");
                  if (shareIndicator.getId() < 0) {
                    fetchShareCard(shareIndicator.getPosition());
                  } else if (shareIndicator.getId() > 0) {
                    rewardShare(shareIndicator.getPosition(), shareIndicator.getId());
                  }
                }
              });
              resendDialog.show(getFragmentManager(), "retrySendShare");
            } else {
              if (singleShare.getPosition() < 0) {
                if (singleShare.getId() <= 0 && !singleShare.isChecked()) {
                  ToastUtils.showToast("发布中，请稍后再试");
                }
                break;
              }

              if (singleShare.getId() > 0) {
                showShareMenu(singleShare, pos);
              } else {
                if (!singleShare.isChecked()) {
                  ToastUtils.showToast("发布中，请稍后再试");
                  break;
                }
              }
            }
            break;

          // Collects the image keys of the tapped GridImageGroup and opens the image browser at
          // the tapped child's index.
          case R.id.grid_image_group_item:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
              break;
            }
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof GridImageGroup) {
              GridImageGroup imageGroup = (GridImageGroup) parent;
              int childPosition = imageGroup.indexOfChild(v);
              List images = imageGroup.getDataList();
              if (images != null) {
                ArrayList<String> imageList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                  RichShareContent image = (RichShareContent) images.get(i);
                  imageList.add(image.getImage());
                }
                startActivity(ImageBrowserActivity.newIntent(getActivity(), imageList, childPosition));
              }
            }
            break;

          // Only a leader's share tapped by someone other than its author opens the LinkRouter
          // dialog.
          case R.id.author_avatar:
            ShareDetail shareRole = shareAdapter.getShareItem(pos);
            if (shareRole.isLeader() && !shareRole.isAuthor()) {
              LinkRouter.newInstance(groupId, shareRole.getLeaderUid())
                  .postShowDialog();
            }
            break;

          // Shows the author's title as a persistent guide anchored on the tapped badge.
          case R.id.author_auth:
          case R.id.author_auth_holder:
            ShareDetail authType = shareAdapter.getShareItem(pos);
            String msg = authType.getAuthorTitle();
            tipHelper.with(new GuideHelper.MemberAuthGuide(msg))
                .setPersistent()
                .setTargetView(v)
                .finish();

            break;

          case R.id.leader_auth:
            String leaderDesc = groupData.getLeaderTitle();
            tipHelper.with(new GuideHelper.MemberAuthGuide(leaderDesc))
                .setPersistent()
                .setTargetView(v)
                .finish();
            break;

          // Requires permission 2, then plays the row's audio with the holder's rotate animation.
          case R.id.media_control_btn:
            if (!groupData.hasPermission(2)) {
              startSubscribe();
              break;
            }

            ShareDetail audioContent = shareAdapter.getShareItem(pos);
            // A media_control_btn exists only in audio rows, so the holder is taken to be an
            // AudioBubbleHolder.
            AudioBubbleHolder VH = (AudioBubbleHolder) viewHolder;
            VoiceHelper.getInstance().playContentVoice(getContext(), audioContent, true, VH.createRotateAnimator());
            break;

          case R.id.renew_btn:
            startSubscribe();
            break;

          // Any other tapped view opens the share detail, subject to openShareDetail's permission
          // rules.
          default:
            openShareDetail(shareAdapter.getShareItem(pos), pos);
            break;
        }
      }
    }
  }
}
