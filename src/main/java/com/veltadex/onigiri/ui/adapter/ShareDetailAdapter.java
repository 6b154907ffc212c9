/*
 * Feeds a RecyclerView that shows one share card. Row 0 is the card itself (view type 0), row 1 is
 * a reply-count header (type 20) and every later row is a reply (type 21); when the header is
 * hidden, both top rows are dropped. setCard must run first, because it supplies the card, its
 * parsed author and the group's ranked uid list that every holder reads while binding; until then
 * getItemCount is 0. The list mutators turn reply indexes into adapter positions by adding
 * headerCount(), and they drop already-loaded ids before inserting. Most taps start an activity or
 * post ShareAction events or dialog messages on RxBus; only sticking a share and retrying a failed
 * send subscribe to ShareManager calls from here.
 */
package com.veltadex.onigiri.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.google.android.flexbox.FlexboxLayout;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichQuestionContent;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareStatistics;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.media.MediaManager;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.event.ShareAction;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.account.AccountManager.UserLevel;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ReviewListActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.dialog.ReportReasonDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.fragment.ShareListFragment;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CachedDrawableSpan;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.ProgressArcDrawable;
import com.veltadex.onigiri.ui.helper.RankBadgeTarget;
import com.veltadex.onigiri.ui.helper.ShareCardAction;
import com.veltadex.onigiri.ui.helper.PlainClickableSpan;
import com.veltadex.onigiri.ui.helper.VoiceHelper;
import com.veltadex.onigiri.ui.view.AudioPlayerView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.ImageUrlHelper;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.util.UriUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ShareDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Parsed from the card's author JSON in setCard. MainHolder binds the name, avatar and title
   * from this field, not from the card passed to bind, so the two must come from the same setCard
   * call.
   */
  private UserResponse author;
  private ShareCard shareCard;
  /**
   * Stays MEMBER until setMemberRole is called. LEADER turns on canManage and reply blocking, and
   * TOURIST hides the reward button on the main row. Changing it triggers no rebind by itself.
   */
  private UserLevel userLevel = UserLevel.MEMBER;
  private List<ReplyResponse> replies = new ArrayList<>();
  private LayoutInflater inflater;
  /**
   * Normal for a published card. The other states arrive through setEditState or through the retry
   * tap in MainHolder. They decide what the main row's status area shows and what a tap on its
   * menu area does; reply rows never read this field.
   */
  private ShareDetailActivity.EditState editState = ShareDetailActivity.EditState.Normal;
  /**
   * Stays -1 until setEditFlyId is called. It is passed unchanged to ShareManager.retryShare when
   * a failed send is retried from the main row.
   */
  private int editFlyId = -1;
  /**
   * Ordered uids of the group's ranked members, reloaded by setCard and updateCard. The index is
   * the rank. Index 1 maps to the crown_ag drawables and the SILVER badge, index 2 to crown_cu and
   * BRONZE, and any other index to crown_au and GOLD.
   */
  private List<String> topMemberUids = new ArrayList<>();
  private GuideHelper guideHelper;
  private boolean showHeader = true;

  public ShareDetailAdapter(GuideHelper guideHelper) {
    this.guideHelper = guideHelper;
  }

  /**
   * Returns -1 when the uid is not ranked, which is not a drawable, so every caller checks
   * topMemberUids.contains first. Example: with the list [a, b, c], uid b has index 1 and gets
   * crown_ag_small, while uid a has index 0, falls to the default case and gets crown_au_small.
   */
  private int smallCrownRes(String uid) {
    int resId = -1;
    if (topMemberUids.contains(uid)) {
      int index = topMemberUids.indexOf(uid);
      switch (index) {
        case 1:
          resId = R.drawable.crown_ag_small;
          break;
        case 2:
          resId = R.drawable.crown_cu_small;
          break;
        default:
          resId = R.drawable.crown_au_small;
          break;
      }
    }
    return resId;
  }

  /**
   * Full-size counterpart of smallCrownRes with the same index mapping and the same -1 result for
   * unranked uids. It is used only for the crown image next to a reply author.
   */
  private int crownRes(String uid) {
    int resId = -1;
    if (topMemberUids.contains(uid)) {
      int index = topMemberUids.indexOf(uid);
      switch (index) {
        case 1:
          resId = R.drawable.crown_ag;
          break;
        case 2:
          resId = R.drawable.crown_cu;
          break;
        default:
          resId = R.drawable.crown_au;
          break;
      }
    }
    return resId;
  }

  /**
   * True only when the current user is a LEADER and the uid belongs to someone else, so a leader
   * never gets a LinkRouter handler on their own avatar or name. Every clickable name span and
   * avatar handler in both holders is gated by this check.
   */
  private boolean canManage(String uid) {
    return userLevel == UserLevel.LEADER && !AccountManager.getInstance().getUid().equals(uid);
  }

  /**
   * Counts 2 whenever the header is shown, even with no replies, when getItemCount holds only the
   * main row. Reply index i is always at adapter position headerCount() + i, and headerCount() - 1
   * is the reply-count row.
   */
  public int headerCount() {
    return showHeader ? 2 : 0;
  }

  /**
   * Gives the paging anchor: "up" returns the id of the first loaded reply and "down" the id of
   * the last. Any other direction, or an empty list, gives null.
   */
  public Integer getReplyId(String direction) {
    Integer anchorId = null;
    if (replies != null && !replies.isEmpty()) {
      if ("up".equals(direction)) {
        anchorId = replies.get(0).getId();
      } else if ("down".equals(direction)) {
        anchorId = replies.get(replies.size()-1).getId();
      }
    }
    return anchorId;
  }

  public void setEditFlyId(int editFlyId) {
    this.editFlyId = editFlyId;
  }

  /**
   * replyPosition is a reply index, the same value ReplyHolder.bind receives. Indexes outside the
   * loaded list are ignored without notifying.
   */
  public void replaceReply(int replyPosition, ReplyResponse reply) {
    if (replyPosition >= 0 && replyPosition < replies.size()) {
      replies.set(replyPosition, reply);
      notifyItemChanged(headerCount() + replyPosition);
    }
  }

  /**
   * Removes from the caller's imported list every reply whose id is already loaded, then inserts
   * the rest at reply index pos. Duplicates inside imported itself are kept. Example: with ids [5,
   * 6] loaded and the header shown, importing [4, 5] at pos 0 shrinks imported to [4], which is
   * inserted at adapter position 2.
   */
  public void insertReplies(int pos, List<ReplyResponse> imported) {
    int oldSize = replies.size();
    // trim imported replies
    Iterator<ReplyResponse> iterator = imported.iterator();
    while (iterator.hasNext()) {
      ReplyResponse cell = iterator.next();
      for (int i = replies.size() - 1; i >= 0; i--) {
        if (replies.get(i).getId().equals(cell.getId())) {
          iterator.remove();
          break;
        }
      }
    }
    replies.addAll(pos, imported);
    notifyItemRangeInserted(headerCount() + pos, imported.size());
    if (oldSize == 0 && showHeader) {
      notifyItemChanged(0);
    }
  }

  /**
   * Starts a fresh reply list object, so a list obtained earlier from getReplies is no longer the
   * adapter's. It then reloads the ranked uids for the card's group and refreshes everything,
   * because the row count and every binding change.
   */
  public void setCard(ShareCard shareCard) {
    this.shareCard = shareCard;
    this.author = GsonHelper.fromJson(shareCard.getAuthor(), UserResponse.class);
    replies = new ArrayList<>();
    topMemberUids.clear();
    topMemberUids.addAll(GroupManager.getInstance().getTopMemberNames(this.shareCard.getGroupId()));
    notifyDataSetChanged();
  }

  /**
   * Sends no notification; the new level shows only when rows are next bound.
   */
  public void setMemberRole(UserLevel userLevel) {
    this.userLevel = userLevel;
  }

  /**
   * Rebinds only row 0, since no other row reads editState.
   */
  public void setEditState(ShareDetailActivity.EditState editState) {
    this.editState = editState;
    notifyItemChanged(0);
  }

  /**
   * pos is taken from nextIndex() before next(), so it is the removed reply's index in the list,
   * and headerCount() + pos is its adapter position. Only the first match is removed. The cached
   * reply count is decremented locally, and the reply-count header row (headerCount() - 1) is
   * rebound to show the new count, or removed along with the last reply.
   */
  public void removeReply(Integer replyId) {
    if (replyId != null) {
      for (ListIterator<ReplyResponse> iterator = replies.listIterator(); iterator.hasNext(); ) {
        int pos = iterator.nextIndex();
        ReplyResponse reply = iterator.next();
        if (replyId.equals(reply.getId())) {
          iterator.remove();
          notifyItemRemoved(headerCount() + pos);
          // Update reply count
          int newReplyCount = shareCard.getStatistics().getReplyCount() - 1;
          shareCard.getStatistics().setReplyCount(newReplyCount);
          if (replies.isEmpty() && showHeader) {
            notifyItemRemoved(headerCount() - 1);
          } else {
            notifyItemChanged(headerCount() - 1);
          }
          break;
        }
      }
    }
  }

  /**
   * Appends the replies after the last loaded one. It drops the already-loaded ids from the
   * caller's list in the same way as insertReplies.
   */
  public void addReplies(List<ReplyResponse> imported) {
    int oldSize = replies.size();
    // trim imported replies
    Iterator<ReplyResponse> iterator = imported.iterator();
    while (iterator.hasNext()) {
      ReplyResponse cell = iterator.next();
      for (int i = replies.size() - 1; i >= 0; i--) {
        if (replies.get(i).getId().equals(cell.getId())) {
          iterator.remove();
          break;
        }
      }
    }
    // Read the item count before adding, so it is the adapter position of the first new row. The
    // first replies also bring the reply-count header row, so the new rows are counted after adding.
    int insertedStart = getItemCount();
    replies.addAll(imported);
    // Example with the header shown and no replies: the count is 1 before adding 3 replies and 5
    // after, so 4 rows are inserted from position 1, which are the reply-count row plus the
    // replies. With 2 replies already loaded, the count goes from 4 to 7, and 3 rows are inserted
    // from position 4.
    notifyItemRangeInserted(insertedStart, getItemCount() - insertedStart);
    // Rebinds the row just above the new ones: the previous last reply, or the main card on a
    // first load with the header shown.
    notifyItemChanged(insertedStart-1);     // refresh last view
    if (oldSize == 0 && showHeader) {
      notifyItemChanged(0);
    }
  }

  /**
   * Showing the header inserts its rows at the top: the main card, and the reply-count header
   * only when there are replies. Hiding it shifts every reply position by headerCount(), so a full
   * refresh is used instead.
   */
  public void setShowTop(boolean isShow) {
    // Calling it with the current value does nothing, so it never sends a notification that does
    // not match the item count.
    if (showHeader != isShow) {
      showHeader = isShow;
      if (isShow) {
        notifyItemRangeInserted(0, getItemCount() - replies.size());
      } else {
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Pauses the shared VoiceHelper player, which the voice bubble in the main row starts playing.
   */
  public void release() {
    VoiceHelper.getInstance().pause();
  }

  /**
   * When the new card has a different id, only its content type, review flag, links and text are
   * copied onto the current card, which keeps its id, statistics and awards. When the id is the
   * same, the whole object is replaced. Both paths reload the ranked uids and rebind row 0 only,
   * so the reply-count row is not refreshed.
   */
  public void updateCard(ShareCard newShareCard) {
    if (!shareCard.getId().equals(newShareCard.getId())) {
      shareCard.setContentType(newShareCard.getContentType());
      shareCard.setIsCheck(newShareCard.getIsCheck());
      shareCard.setLinks(newShareCard.getLinks());
      shareCard.setText(newShareCard.getText());
    } else {
      shareCard = newShareCard;
    }
    topMemberUids.clear();
    topMemberUids.addAll(GroupManager.getInstance().getTopMemberNames(shareCard.getGroupId()));
    notifyItemChanged(0);
  }

  public UserLevel getMemberRole() {
    return userLevel;
  }

  public ShareCard getCard() {
    return shareCard;
  }

  public void notifyDataChanged() {
    notifyDataSetChanged();
  }

  /**
   * Adapter position of the first reply (the anchored page starts there), or -1 with no replies.
   */
  public int getAnchorPosition() {
    return replies.isEmpty() ? -1 : headerCount();
  }

  /**
   * Creates statistics with a count of 0 when they are missing, so the first reply reads 1. It
   * then rebinds the reply-count row. It never adds that row; the row appears only when addReplies
   * or insertReplies bring the first reply.
   */
  public void incrementReplyCount() {
    ShareStatistics statistics = shareCard.getStatistics();
    if (statistics == null) {
      statistics = new ShareStatistics();
      statistics.setReplyCount(0);
      shareCard.setStatistics(statistics);
    }
    statistics.setReplyCount(statistics.getReplyCount() + 1);
    notifyItemChanged(headerCount() - 1);
  }

  /**
   * Returns the live list. Changes made through it are not announced to RecyclerView, and setCard
   * swaps in a different list.
   */
  public List<ReplyResponse> getReplies() {
    return replies;
  }

  @Override
  public int getItemCount() {
    // Example with the header shown and 3 replies: 1 + 3 + 1 = 5 rows, with the card at 0, the
    // count row at 1 and replies at 2 to 4. Hiding the header gives 3 rows, and headerCount()
    // becomes 0 to match. With no card the count is 0, which keeps the bind methods off a null
    // card.
    int itemCount = 0;
    if (shareCard != null) {
      int headerCount = showHeader ? 1 : 0;
      itemCount = replies != null && replies.size() != 0
              ? headerCount + replies.size() + (showHeader ? 1 : 0)
              : headerCount;
    }
    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    // Positions 0 and 1 are special only while the header is shown. Every other position,
    // including every position when the header is hidden, is a reply.
    if (showHeader) {
      if (position == 0)
        return 0;
      if (position == 1)
        return 20;

    }
    return 21;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (shareCard != null) {
      // Dispatches on the holder's own view type rather than recomputing it from the position. For
      // a reply, the adapter position minus headerCount() is its index in replies.
      int itemViewType = holder.getItemViewType();

      if (itemViewType == 0) {
        ((MainHolder) holder).bind(shareCard, position);
      }

      if (itemViewType == 21) {
        int pos = position - headerCount();
        ((ReplyHolder) holder).bind(replies.get(pos), pos);
      }

      if (itemViewType == 20) {
        ((HeaderHolder) holder).updateHeader(shareCard);
      }

    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Keeps the inflater in a field because MainHolder's link, audio and video builders inflate
    // with it. RecyclerView always creates a holder here before binding it, so the field is set by
    // then. A view type other than 0, 20 or 21 yields null.
    inflater = LayoutInflater.from(parent.getContext());
    return viewType == 0 ?
            new MainHolder(inflater.inflate(R.layout.item_share_detail_main, parent, false))
            : viewType == 20 ? new HeaderHolder(inflater.inflate(R.layout.header_share_detail_list, parent, false))
            : viewType == 21 ? new ReplyHolder(inflater.inflate(R.layout.item_share_reply, parent, false))
            : null;
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // The upload progress timer runs only while the main row is on screen. Detaching stops it, and
    // attaching starts it again, although the start does nothing unless a video send is in
    // progress.
    if (holder instanceof MainHolder) {
      ((MainHolder) holder).startProgressTimer();
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder instanceof MainHolder) {
      ((MainHolder) holder).stopProgressTimer();
    }
  }

  /**
   * Binds row 0 from the card and from adapter state: author header, a status and menu area driven
   * by editState, an optional question block, type-specific content, reward and view lines, and
   * tags. Every bind resets each view it touches, because the holder is reused.
   */
  class MainHolder extends BaseViewHolder<ShareCard> {
    public ImageView avatar = findView(R.id.avatar);
    public TextView nameView = findView(R.id.name);
    public ImageView verified = findView(R.id.verified);
    public TextView title = findView(R.id.title);
    public TextView time = findView(R.id.time);
    public TextView content = findView(R.id.content);
    public ViewGroup contentHolder = findView(R.id.contentHolder);
    public View rewardIcon = findView(R.id.reward);
    public ImageView more = findView(R.id.more);
    public ViewGroup questionContainer = findView(R.id.questionContainer);
    public TextView question = findView(R.id.question);
    public LinearLayout questionImageContainer = findView(R.id.questionImageContainer);
    public View commentButton = findView(R.id.comment);
    public View shareButton = findView(R.id.share);
    public TextView rewardUsers = findView(R.id.rewardUsers);
    public TextView viewUsers = findView(R.id.viewUsers);
    public ViewGroup statusContainer = findView(R.id.statusContainer);
    public LinearLayout rewardAvatarContainer = findView(R.id.rewardAvatarContainer);
    public TextView rewardButton = findView(R.id.rewardButton);
    public TextView statusText = findView(R.id.status_text);
    public View moreContainer = findView(R.id.more_container);
    public FlexboxLayout tagContainer = findView(R.id.tag_container);
    public TextView reviewingView = findView(R.id.reviewing);
    private Animation loadingAnimation;
    private Subscription timerSubscription;

    public MainHolder(View itemView) {
      super(itemView);
      // Loaded once per holder and reused whenever an image send is in progress. bind clears it
      // from the more icon before deciding whether to start it again.
      loadingAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.loading_rotate);
    }

    /**
     * The negative 8dp start margin makes neighbouring reward avatars overlap.
     */
    private ImageView createImageView(boolean hasMargin) {
      ImageView imageView = new ImageView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (hasMargin) {
        params.setMarginStart(-DensityUtils.dpToPx(context, 8));
      }
      imageView.setLayoutParams(params);
      return imageView;
    }

    /**
     * Collects the image URL of every link into one list that the grid's data and its click
     * handler share, so a tap opens the image browser at the tapped index. The group has a fixed
     * size of 149 by 112 dp. Images are only set here; bind loads them later through loadImages.
     */
    private GridImageGroup createImageGroup(List<RichShareContent> links) {
      final ArrayList<String> imageUrls = new ArrayList<>();
      for (RichShareContent cell : links) {
        imageUrls.add(cell.getImage());
      }
      GridImageGroup imageGroup = new GridImageGroup(itemView.getContext());
      imageGroup.setAdapter(new GridImageGroup.ImageLoader() {
        @Override
        public void load(Context context, ImageView imageView, Object item, int position) {
          Glide.with(context)
                  .load(String.valueOf(item))
                  .fitCenter()
                  .into(imageView);
        }
      });
      imageGroup.setOnItemClickListener(new GridImageGroup.ItemClickListener() {
        @Override
        public void onItemClick(Context context, ImageView imageView, Object item, int position) {
          context.startActivity(ImageBrowserActivity.newIntent(context, imageUrls, position));
        }
      });
      final int width = DensityUtils.dpToPx(context, 149);
      final int height = DensityUtils.dpToPx(context, 112);
      imageGroup.setLayoutParams(new ViewGroup.LayoutParams(width, height));
      imageGroup.setDataList(imageUrls);
      return imageGroup;
    }

    /**
     * Uses only the first link. It returns null when there are no links, and bind then adds
     * nothing. A tap opens BrowserActivity on that link's URL.
     */
    private View createLinkView(List<RichShareContent> links) {
      View rv = null;
      if (links != null && links.size() != 0) {
        final RichShareContent link = links.get(0);
        rv = inflater.inflate(R.layout.layout_link, contentHolder, false);
        TextView title = (TextView) rv.findViewById(R.id.title);
        TextView summary = (TextView) rv.findViewById(R.id.summary);
        ImageView image = (ImageView) rv.findViewById(R.id.image);
        rv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Context context = v.getContext();
            context.startActivity(BrowserActivity.createIntent(context, link.getLink()));
          }
        });
        title.setText(link.getTitle());
        summary.setText(link.getSummary());
        Glide.with(itemView.getContext())
                .load(link.getImage())
                .placeholder(R.drawable.default_link_cover)
                .into(image);
      }
      return rv;
    }

    /**
     * Uses only the first link. The bubble shows that link's duration, and tapping its control
     * button plays the voice URL through the shared VoiceHelper, passing the bubble along.
     */
    private View createAudioView(List<RichShareContent> links) {
      View rv = null;
      if (links != null && links.size() != 0) {
        final RichShareContent voice = links.get(0);
        rv = inflater.inflate(R.layout.layout_audio_bubble, contentHolder, false);
        final AudioPlayerView bubble = (AudioPlayerView) rv.findViewById(R.id.audio_bubble);
        bubble.setDisplayDuration(voice.getDuration());
        bubble.getControlButton().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (HashUtils.md5(voice.getVoice()) == null) {
              voice.getVoice();
            }
            VoiceHelper.getInstance().playUrl(context, voice.getVoice(), bubble);
          }
        });
      }
      return rv;
    }

    /**
     * Square image sized by post_share_question_image_size, with a 10dp margin on the right only,
     * so images sit next to each other in the question strip.
     */
    private ImageView createQuestionImage() {
      ImageView imageView = new ImageView(context);
      Resources r = context.getResources();
      int imageSize = r.getDimensionPixelSize(R.dimen.post_share_question_image_size);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
      int horizontalMargin = DensityUtils.dpToPx(context, 10);
      params.setMargins(0, 0, horizontalMargin, 0);
      imageView.setLayoutParams(params);
      return imageView;
    }

    /**
     * Uses only the first link. The thumbnail takes a fixed width from share_detail_video_width
     * and wraps its height. In the Normal state it loads the cover image URL and shows the cover
     * overlay only when that URL is non-empty. In any other state, the video field is loaded
     * through Glide when it parses as a web URL; otherwise it is treated as a local path and the
     * bitmap comes from ShareManager.getBitmap. A tap plays the video by card id.
     */
    private View createVideoView(List<RichShareContent> links) {
      View rv = null;
      if (links != null && links.size() != 0) {
        final RichShareContent richShareContent = links.get(0);
        rv = inflater.inflate(R.layout.layout_video, contentHolder, false);
        ImageView thumbnail = (ImageView) rv.findViewById(R.id.thumbnail);
        ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.share_detail_video_width);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        thumbnail.setLayoutParams(layoutParams);
        View cover = rv.findViewById(R.id.cover);
        if (editState == ShareDetailActivity.EditState.Normal) {
          String coverUrl = richShareContent.getImage();
          if (TextUtils.isEmpty(coverUrl)) {
            cover.setVisibility(View.GONE);
          } else {
            cover.setVisibility(View.VISIBLE);
          }
          Glide.with(itemView.getContext())
                  .load(coverUrl)
                  .fitCenter()
                  .placeholder(R.drawable.placeholder_video)
                  .into(thumbnail);
        } else {
          String localPath = richShareContent.getVideo();
          if (UriUtils.isWebUrl(Uri.parse(localPath))) {
            Glide.with(itemView.getContext())
                .load(localPath)
                .fitCenter()
                .placeholder(R.drawable.placeholder_video)
                .into(thumbnail);
          } else {
            Bitmap bitmap = ShareManager.getInstance().getBitmap(localPath);
            thumbnail.setImageBitmap(bitmap);
          }
        }
        rv.findViewById(R.id.space).setVisibility(View.GONE);
        thumbnail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            VideoPlayActivity.start(v.getContext(), shareCard.getId(), Uri.parse(richShareContent.getVideo()));
          }
        });
      }
      return rv;
    }

    private TextView createTagView() {
      TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_tag, tagContainer, false);
      return tagView;
    }

    /**
     * Polls once a second on the main thread, only while the card's send is in progress and its
     * content type is video. Each tick reads the transcode and upload progress for the first
     * link's video.
     */
    public void startProgressTimer() {
      if (editState == ShareDetailActivity.EditState.EditOngoing && "video".equals(shareCard.getContentType())) {
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                  @Override
                  public void call(Long aLong) {
                    List<RichShareContent> links = shareCard.getLinks();
                    if (links != null && links.size() > 0) {
                      RichShareContent richShareContent = links.get(0);
                      // Acts only when bind installed a ProgressArcDrawable on the more icon,
                      // which happens just for in-progress video sends, so a tick that arrives
                      // after a rebind does nothing.
                      if (more.getDrawable() instanceof ProgressArcDrawable) {
                        ProgressArcDrawable progressDrawable = (ProgressArcDrawable) more.getDrawable();
                        double transcodeProgress = MediaManager.getInstance().getProgress(richShareContent.getVideo());
                        double uploadProgress = QiniuUploader.getInstance().getProgress(richShareContent.getVideo());
                        if (uploadProgress < 0) {
                          uploadProgress = 0;
                        }
                        // A negative upload value counts as 0. Example: transcode 1.0 plus upload
                        // 0.4 gives 1.4, and the arc is set to (int) (1.4 * 50) = 70.
                        double progressValue = transcodeProgress + uploadProgress;
                        progressDrawable.setProgress((int) (progressValue * 50));
                      }
                    }
                  }
                });
      }
    }

    public void stopProgressTimer() {
      if (timerSubscription != null) {
        timerSubscription.unsubscribe();
      }
    }

    @Override
    public void bind(final ShareCard item, int pos) {
      if (item != null) {
        // Header fields come from the adapter's author parsed in setCard, not from item.
        final UserResponse userResponse = author;

        Glide.with(itemView.getContext())
                .load(userResponse.getAvatar().getLarge())
                .asBitmap().into(new CircleImageTarget(avatar));
        nameView.setText(userResponse.getNickname());

        // Only leaders viewing someone else's card get the LinkRouter handler on the avatar and
        // the name.
        if (canManage(item.getUidAuthor())) {
          LinkRouter.openOnClick(item.getGroupId(), item.getUidAuthor(), avatar, nameView);
        }

        verified.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the verified mark shows a guide bubble with the author's title, anchored to
            // the tapped view. The mark is clickable only when the author's title is authorised.
            guideHelper.with(new GuideHelper.MemberAuthGuide(userResponse.getTitle()))
                .setTargetView(v)
                .finish();
          }
        });

        if (userResponse.getIsTitleAuthorization()) {
          verified.setVisibility(View.VISIBLE);
          verified.setClickable(true);
        } else {
          verified.setVisibility(View.GONE);
          verified.setClickable(false);
        }
        title.setText(userResponse.getTitle());
        CharSequence time = DateTimeUtils.formatDateDots(item.getPublishedAt());
        this.time.setText(time);

        // isLeader compares the current uid with the group's leader uid. The menu below uses it to
        // decide whether to offer the stick or unstick item.
        final boolean isLeader = AccountManager.getInstance().getUid().equals(item.getGroup().getUidLeader());
        // The author or the group leader first gets the more icon, but the editState checks that
        // follow override this. In the Normal state the icon ends up hidden for everyone, while
        // moreContainer's tap handler is still set.
        if (AccountManager.getInstance().getUid().equals(item.getUidAuthor()) || isLeader) {
          more.setVisibility(View.VISIBLE);
        } else {
          more.setVisibility(View.GONE);
        }
        more.clearAnimation();
        statusText.setVisibility(View.GONE);


        // A null review flag counts as not reviewing. The label's style and text are reset on
        // every bind because the failure states below restyle the same view in red.
        final boolean reviewing = item.getIsCheck() != null ? item.getIsCheck() : false;
        reviewingView.setBackgroundResource(R.drawable.selector_round_btn_stroke_hint);
        reviewingView.setText(R.string.share_detail_status_reviewing);
        reviewingView.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
        reviewingView.setVisibility(reviewing ? View.VISIBLE : View.GONE);

        if (reviewing) {
          reviewingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Context context = v.getContext();
              context.startActivity(ReviewListActivity.createIntent(context, item.getGroupId()));
            }
          });
        }

        if (editState == ShareDetailActivity.EditState.Normal) {
          more.setVisibility(View.GONE);
        }

        // Both failure states reuse the review label as a red message, either a retry prompt or a
        // sensitive-words notice, and hide the more icon and the sending text.
        if (editState == ShareDetailActivity.EditState.EditFailed) {
          more.setVisibility(View.GONE);
          statusText.setVisibility(View.GONE);
          reviewingView.setVisibility(View.VISIBLE);
          reviewingView.setBackgroundResource(R.drawable.selector_round_btn_stroke_red);
          reviewingView.setTextColor(ContextCompat.getColor(context, R.color.text_error));
          reviewingView.setText(R.string.info_share_send_retry);
        }

        if (editState == ShareDetailActivity.EditState.EditSensitiveWordsFailed) {
          more.setVisibility(View.GONE);
          statusText.setVisibility(View.GONE);
          reviewingView.setVisibility(View.VISIBLE);
          reviewingView.setBackgroundResource(R.drawable.selector_round_btn_stroke_red);
          reviewingView.setTextColor(ContextCompat.getColor(context, R.color.text_error));
          reviewingView.setText(R.string.info_share_send_failed_with_sensitive_words);
        }

        // During a send, an image card shows a spinning loading icon. A video card shows a
        // progress arc that startProgressTimer fills. Both show the sending status text.
        if (editState == ShareDetailActivity.EditState.EditOngoing) {
          more.setVisibility(View.VISIBLE);
          if ("image".equals(item.getContentType())) {
            more.setImageResource(R.drawable.icon_loading);
            more.startAnimation(loadingAnimation);
          }
          if ("video".equals(item.getContentType())) {
            more.setImageDrawable(new ProgressArcDrawable(ContextCompat.getColor(context, R.color.colorPrimary)));
          }
          statusText.setVisibility(View.VISIBLE);
          statusText.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
          statusText.setText(R.string.info_share_sending);
        }

        moreContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The three editState checks are separate ifs that run in order. The EditFailed branch
            // switches the state to EditOngoing, which the later check does not match.
            if (editState == ShareDetailActivity.EditState.Normal) {
              BottomListMenuDialog.Builder builder = new BottomListMenuDialog.Builder();
              // Only the group leader gets the stick or unstick item. Its label and its request
              // both follow the card's current top flag.
              if (isLeader) {
                builder.addItem(item.getIsTop() ? context.getString(R.string.dialog_unstick) :
                    context.getString(R.string.dialog_stick), new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    int shareId = item.getId();
                    Observable<Success> op = null;
                    // doOnNext flips the local top flag only when a Success arrives. doOnCompleted
                    // marks the group in ShareListFragment.pendingRefreshGroupId and shows a
                    // toast.
                    if (item.getIsTop()) {
                      op = ShareManager.getInstance().unsetShareTop(shareId)
                              .doOnNext(new Action1<Success>() {
                                @Override
                                public void call(Success success) {
                                  item.setIsTop(false);
                                }
                              });
                    } else {
                      op = ShareManager.getInstance().setShareTop(shareId)
                              .doOnNext(new Action1<Success>() {
                                @Override
                                public void call(Success success) {
                                  item.setIsTop(true);
                                }
                              });
                    }
                    op.doOnCompleted(new Action0() {
                      @Override
                      public void call() {
                        ShareListFragment.pendingRefreshGroupId = item.getGroupId();
                        Toast.makeText(context, R.string.info_operation_succeed,
                            Toast.LENGTH_SHORT).show();
                      }
                    }).subscribe(new ApiErrorSubscriber<Success>() {
                      @Override
                      public void onNext(Success result) {
                      }
                    });
                  }
                });
              }

              // The author can edit when the card is not under review, which posts EDIT with the
              // card converted to a ShareResponse through Gson. While it is under review, a grey
              // item with an empty listener takes its place.
              if (item.getUidAuthor().equals(AccountManager.getInstance().getUid())) {
                if (!reviewing) {
                  builder.addItem(context.getString(R.string.dialog_edit),
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          ShareAction shareAction = new ShareAction();
                          shareAction.action = ShareAction.Action.EDIT;
                          shareAction.share = GsonHelper.fromJson(item, ShareResponse.class);
                          RxBus.defaultBus.post(shareAction);
                        }
                      });
                } else {
                  builder.addItem("编辑后的话题正在审核", Color.parseColor("#a7bbc4"),
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                      });
                }
              }

              // The delete item is added for every viewer who reaches this menu. It only posts
              // DELETE; any confirmation is left to whoever handles the event.
              builder.addItem(context.getString(R.string.dialog_delete),
                  ContextCompat.getColor(v.getContext(), R.color.dialog_button_delete),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ShareAction shareAction = new ShareAction();
                      shareAction.action = ShareAction.Action.DELETE;
                      shareAction.share = GsonHelper.fromJson(item, ShareResponse.class);
                      RxBus.defaultBus.post(shareAction);
                    }
                  });

              BottomListMenuDialog dialog = builder.build();
              RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));
            }

            if (editState == ShareDetailActivity.EditState.EditFailed) {

              // The state is written directly rather than through setEditState, so this branch
              // calls notifyItemChanged(0) itself. A sensitive-words error moves the state to
              // EditSensitiveWordsFailed and rebinds. Other errors go to the superclass's
              // showError and leave the state at EditOngoing.
              editState = ShareDetailActivity.EditState.EditOngoing;
              ShareManager.getInstance().retryShare(shareCard.getGroupId(), editFlyId,
                  shareCard.getId()).subscribe(new ApiErrorSubscriber<ShareResponse>() {
                @Override
                public void onNext(ShareResponse result) {

                }

                @Override
                public void showError(ApiError apiError) {
                  super.showError(apiError);
                  if (apiError.isContainSentiWords()) {
                    editState = ShareDetailActivity.EditState.EditSensitiveWordsFailed;
                    notifyItemChanged(0);
                  }
                }
              });
              notifyItemChanged(0);

            }

            if (editState == ShareDetailActivity.EditState.EditSensitiveWordsFailed) {
              // After a sensitive-words failure, the tap opens PostShareActivity to edit the card
              // by its id.
              context.startActivity(PostShareActivity.newEditShareIntent(context, shareCard.getId()));
            }
          }
        });

        // Content
        contentHolder.removeAllViews();
        // The content holder is emptied and hidden on every bind. Only the matching type branch
        // below shows it again.
        contentHolder.setVisibility(View.GONE);
        String contentType = item.getContentType();

        // Plain text is hidden when empty. The question block may overwrite it below.
        content.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
        content.setText(item.getText());

        final QuestionResponse questionData = item.getQuestion();
        // The question block appears only when the card carries a question that has an id.
        if (questionData != null && questionData.getId() != null) {
          questionContainer.setVisibility(View.VISIBLE);
          // build question image
          questionImageContainer.removeAllViews();
          // build question text
          SpannableStringBuilder ssb = new SpannableStringBuilder("    ");
          // The four leading spaces leave room for the icon: the image span covers the first two
          // characters and the rest act as a gap before the nickname.
          CenteredImageSpan span = new CenteredImageSpan(context, R.drawable.icon_prefix_question);
          ssb.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          int authorStart = ssb.length();
          ssb.append(questionData.getAuthor().getNickname()).append("：");
          // The clickable span ends at length - 1, so it covers the nickname but not the
          // full-width colon appended after it.
          if (canManage(questionData.getUidAuthor())) {
            ssb.setSpan(new PlainClickableSpan() {
              @Override
              public void onClick(View widget) {
                LinkRouter.newInstance(questionData.getGroupId(),
                        questionData.getUidAuthor()).postShowDialog();
              }
            }, authorStart, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          ssb.append(questionData.getTitle());
          question.setText(ssb, TextView.BufferType.SPANNABLE);
          question.setMovementMethod(LinkMovementMethod.getInstance());

          // The question's image URLs are gathered into one list that every image's click handler
          // shares, so the browser opens at the tapped index and can page through all of them.
          final ArrayList<String> list = new ArrayList<>();
          if (questionData.getLinks() != null) {
            for (RichQuestionContent cell : questionData.getLinks()) {
              list.add(cell.getImage());
            }
          }
          if (list.size() > 0) {
            questionImageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
              final String url = list.get(i);
              ImageView imageView = createQuestionImage();
              final int imagePos = i;

              imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  v.getContext().startActivity(ImageBrowserActivity.newIntent(v.getContext(),
                          list, imagePos));
                }
              });
              questionImageContainer.addView(imageView);
              Glide.with(context)
                      .load(url)
                      .placeholder(R.color.text_disable)
                      .centerCrop()
                      .into(imageView);
            }

          } else {
            questionImageContainer.setVisibility(View.GONE);
          }

          // For a question card, content is rebuilt with the answer icon before the card text and
          // is always shown, even when the text is empty, unlike the plain-text case above.
          ssb = new SpannableStringBuilder("    ");
          span = new CenteredImageSpan(context, R.drawable.icon_prefix_answer);
          ssb.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          ssb.append(item.getText());
          content.setText(ssb, TextView.BufferType.SPANNABLE);
          content.setVisibility(View.VISIBLE);
        } else {
          questionContainer.setVisibility(View.GONE);
        }

        if ("image".equals(contentType)) {
          contentHolder.setVisibility(View.VISIBLE);
          final GridImageGroup imageGroup = createImageGroup(item.getLinks());
          contentHolder.addView(imageGroup);
          // Grid images are loaded 500 ms after binding rather than at once.
          itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
              imageGroup.loadImages();
            }
          }, 500);
        }
        // Link, voice and video cards each show their own view built from the first link. When
        // there are no links, the holder is shown but left empty.
        if ("link".equals(contentType)) {
          contentHolder.setVisibility(View.VISIBLE);
          //  link container
          View link = createLinkView(item.getLinks());
          if (link != null) {
            contentHolder.addView(link);
          }
        }
        if ("voice".equals(contentType)) {
          contentHolder.setVisibility(View.VISIBLE);
          View audio = createAudioView(item.getLinks());
          if (audio != null) {
            contentHolder.addView(audio);
          }
        }
        if ("video".equals(contentType)) {
          contentHolder.setVisibility(View.VISIBLE);
          View video = createVideoView(item.getLinks());
          if (video != null) {
            contentHolder.addView(video);
          }
        }

        int rewardCount = 0;
        try {
          // A null anywhere in this chain leaves the count at 0.
          rewardCount = shareCard.getCurrentUserStatistics().getAwards();
        } catch (NullPointerException e) {
        }


        if (userLevel == UserLevel.TOURIST) {
          rewardButton.setVisibility(View.GONE);
        } else {
          rewardButton.setVisibility(View.VISIBLE);
        }
        // The count is shown divided by 100 with integer division. Example: 250 shows as "2", and
        // 0 picks the zero-reward text instead.
        if (rewardCount == 0) {
          rewardButton.setText(R.string.share_detail_reward_zero);
        } else {
          rewardButton.setText(context.getString(R.string.share_detail_reward_count,
              String.valueOf(rewardCount / 100)));
        }

        rewardButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // hint multiple reward
            if (guideHelper != null) {
              // The hint is dismissed after 3 seconds only while the "multiple_reward_hint"
              // preference is false. The hint guide is shown under that same key, and the reward
              // animation guide follows.
              if (!Preferences.getInstance().getBoolean("multiple_reward_hint")) {
                Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                      @Override
                      public void call(Long aLong) {
                        guideHelper.dismissView(rewardButton);
                      }
                    });
              }

              guideHelper.with(new GuideHelper.HintGuide(context.getString(R.string.hint_multiple_reward)))
                  .setStoreKey("multiple_reward_hint")
                  .setTargetView(rewardButton)
                  .nextStep();

              guideHelper.with(new GuideHelper.RewardAnimGuide())
                  .setTargetView(rewardButton)
                  .dismissWithFlag(1);
            }

            ShareAction shareAction = new ShareAction();
            shareAction.action = ShareAction.Action.REWARD;
            shareAction.share = GsonHelper.fromJson(item, ShareResponse.class);
            RxBus.defaultBus.post(shareAction);
            // The tracked event depends only on whether the current user leads the card's group.
            String eventId = shareCard.getGroup().getUidLeader().
                equals(AccountManager.getInstance().getUid()) ? "gratuity_from_expert" : "gratuity_from_fans";
            StatisticsManager.getInstance().trackEvent(eventId);
          }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Posts REPLY with no share attached, unlike a tap on a reply row, which carries that
            // reply.
            ShareAction shareAction = new ShareAction();
            shareAction.action = ShareAction.Action.REPLY;
            RxBus.defaultBus.post(shareAction);
          }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog lists two share targets. ShareCardAction receives the chosen one along
            // with the card.
            SharePlatformDialog dialog = new SharePlatformDialog.Builder()
                    .addItem(R.drawable.icon_share_to_wx_friend, context.getString(R.string.share_platform_wechat),
                            SharePlatformDialog.SharePlatform.Wechat)
                    .addItem(R.drawable.icon_share_to_wx_timeline, context.getString(R.string.share_platform_moments),
                            SharePlatformDialog.SharePlatform.Moments)
                    .build();
            dialog.setPlatformListener(new ShareCardAction(context, item));

            RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));

          }
        });

        // Rewards
        ShareStatistics statistics = item.getStatistics();

        // Whether the card has rewards is decided from getAwards. The avatar strip below reads
        // getHeadAwards instead.
        boolean hasNoReward = item.getAwards() == null || item.getAwards().size() == 0;

        rewardAvatarContainer.removeAllViews();
        if (hasNoReward) {
          rewardAvatarContainer.setVisibility(View.GONE);
          // The empty reward line is an icon span over the first of two spaces, followed by the
          // empty-state text.
          SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
          Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_reward_count);
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          ssb.setSpan(new CachedDrawableSpan(d), 0, 1,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          ssb.append(context.getString(R.string.share_detail_reward_share_empty));
          rewardUsers.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {
          rewardAvatarContainer.setVisibility(View.VISIBLE);
          int totalSize = item.getHeadAwards().size();
          // Avatars come from the head awards and are capped at 8 views. Each award adds award /
          // 100 avatars, inserted at index 0, so later awards end up leftmost. Example: awards of
          // 300 and 700 add 3 avatars, then 5 of the second award before the cap of 8 stops the
          // loop.
          for (int i = 0; i < totalSize && rewardAvatarContainer.getChildCount() < 8; i++) {
            AwardResponse currentItem = item.getHeadAwards().get(i);
            final String avatarUrl = currentItem.getAuthor().getAvatar().getLarge();
            final boolean clickable = canManage(currentItem.getUidAuthor());
            LinkRouter handler = null;
            if (clickable) {
              handler = LinkRouter.newInstance(currentItem.getGroupId(), currentItem.getUidAuthor());
            }
            int times = currentItem.getAward() / 100;
            for (int j = 0; j < times && rewardAvatarContainer.getChildCount() < 8; j++) {
              ImageView avatarView = createImageView(true);
              rewardAvatarContainer.addView(avatarView, 0);
              // Unranked senders get a plain badge. Ranked ones get SILVER, BRONZE or GOLD with
              // the same index mapping that smallCrownRes uses.
              RankBadgeTarget badgeTarget = new RankBadgeTarget(avatarView, RankBadgeTarget.RankType.NONE, true);
              if (topMemberUids.contains(currentItem.getUidAuthor())) {
                int rank = topMemberUids.indexOf(currentItem.getUidAuthor());
                switch (rank) {
                  case 1:
                    badgeTarget = new RankBadgeTarget(avatarView, RankBadgeTarget.RankType.SILVER, true);
                    break;
                  case 2:
                    badgeTarget = new RankBadgeTarget(avatarView, RankBadgeTarget.RankType.BRONZE, true);
                    break;
                  default:
                    badgeTarget = new RankBadgeTarget(avatarView, RankBadgeTarget.RankType.GOLD, true);
                    break;
                }
              }
              Glide.with(context)
                      .load(avatarUrl)
                      .asBitmap()
                      .into(badgeTarget);
              if (clickable && handler != null) {
                handler.bindClickViews(avatarView);
              }
            }
          }
          rewardUsers.setVisibility(View.VISIBLE);
          List<AwardResponse> awards = item.getAwards();
          SpannableStringBuilder ssb = new SpannableStringBuilder();
          ssb.insert(0, "  ");
          Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_reward_count);
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          ssb.setSpan(new CachedDrawableSpan(d), 0, 1,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          boolean inserted = false;
          // Each sender becomes an optional crown, the nickname and a full-width comma. Awards
          // with no author are skipped.
          for (final AwardResponse cell : awards) {
            final SimpleUser sender = cell.getAuthor();
            if (sender != null) {
              String nickname = sender.getNickname();
              final String uid = sender.getUid();
              inserted = true;
              if (topMemberUids.contains(uid)) {
                int start = ssb.length();
                ssb.append("  ");
                int crownRes = smallCrownRes(uid);
                Drawable crown = ContextCompat.getDrawable(context, crownRes);
                crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
                ssb.setSpan(new CachedDrawableSpan(crown), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
              }
              int nameStart = ssb.length();
              ssb.append(nickname).append("，");
              // For leaders, the clickable span covers the nickname only and leaves out the
              // trailing comma.
              if (canManage(uid)) {
                ssb.setSpan(new PlainClickableSpan() {
                  @Override
                  public void onClick(View widget) {
                    LinkRouter.newInstance(cell.getGroupId(), uid).postShowDialog();
                  }
                }, nameStart, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              }
            }
          }
          // The trailing comma is replaced with a space. The inserted guard stops this from eating
          // the icon's spacing when no sender was written. Example: senders A and B give "  A，B "
          // followed by the suffix.
          if (inserted) {
            ssb.replace(ssb.length() - 1, ssb.length(), " ");
          }
          // The total is appended only when the reward count exceeds the number of names listed
          // and is also above 30. Example: 40 rewards across 20 awards appends 40; 25 rewards
          // never does.
          if (statistics.getRewardTimes() > awards.size() && statistics.getRewardTimes() > 30) {
            ssb.append("等").append(String.valueOf(statistics.getRewardTimes())).append("人");
          }
          ssb.append(context.getString(R.string.share_detail_reward_share_suffix));
          rewardUsers.setText(ssb, TextView.BufferType.SPANNABLE);
          rewardUsers.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The view line is the formatted count with an icon span inserted before it over two
        // spaces. It is hidden when there are no views.
        boolean hasNoView = statistics.getViewTimes() == 0;
        if (hasNoView) {
          viewUsers.setVisibility(View.GONE);
        } else {
          viewUsers.setVisibility(View.VISIBLE);
          SpannableStringBuilder ssb = new SpannableStringBuilder();
          ssb.append(context.getString(R.string.share_detail_view_count_suffix,
              String.valueOf(statistics.getViewTimes())));
          ssb.insert(0, "  ");
          Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_view_count);
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          ssb.setSpan(new CachedDrawableSpan(d), 0, 1,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          viewUsers.setText(ssb, TextView.BufferType.SPANNABLE);
        }

        // The whole status area is hidden only when there are neither rewards nor views.
        statusContainer.setVisibility(hasNoReward && hasNoView ? View.GONE : View.VISIBLE);

        // Tags
        List<TagResponse> tags = item.getTags();
        tagContainer.removeAllViews();
        if (tags != null && tags.size() > 0) {
          tagContainer.setVisibility(View.VISIBLE);
          for (final TagResponse tag : tags) {
            TextView tagView = createTagView();
            tagView.setText(tag.getName());
            // A tag without an id is shown but cannot be tapped. A tap opens ShareListActivity for
            // the group filtered by the tag's name, with "ShareDetailAdapter" passed as the
            // source.
            if (tag.getId() != null) {
              tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  context.startActivity(ShareListActivity.newIntent(context, item.getGroupId(),
                          tag.getName(), "ShareDetailAdapter"));
                }
              });
            }
            tagContainer.addView(tagView);
          }
        } else {
          tagContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Binds one reply row: the content with an optional quote, author or placeholder identity, a
   * menu of allowed actions, the reward line, a crown, and images. Every bind clears state that a
   * reused row may still carry.
   */
  class ReplyHolder extends BaseViewHolder<ReplyResponse> {
    public ImageView avatar = findView(R.id.avatar);
    public TextView nameView = findView(R.id.name);
    public TextView contentView = findView(R.id.content);
    public TextView time = findView(R.id.time);
    public TextView rewardStatus = findView(R.id.rewardStatus);
    public View moreButton = findView(R.id.more);
    public View rewardView = findView(R.id.reward);
    public ImageView crownView = findView(R.id.crown);
    public View reviewingView = findView(R.id.reviewing);
    public ViewGroup imageContainer = findView(R.id.image_container);
    /**
     * Pixel sizes are converted once per holder and reused for every image in the row.
     */
    private int imageWidth = DensityUtils.dpToPx(context, 150);
    private int imageHeight = DensityUtils.dpToPx(context, 97.5f);
    private int smallImageSize = DensityUtils.dpToPx(context, 37);
    private int imageMargin = DensityUtils.dpToPx(context, 10);

    public ReplyHolder(View itemView) {
      super(itemView);
    }

    /**
     * A single image is drawn large, 150 by 97.5 dp and centre-cropped. Several images are 37dp
     * squares with an end margin between them. The constructor's size arguments are always
     * replaced by one of these two branches.
     */
    private ImageView createImageView(boolean isLarge) {
      ImageView imageView = new ImageView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
      if (isLarge) {
        params.width = imageWidth;
        params.height = imageHeight;
      } else {
        params.width = smallImageSize;
        params.height = smallImageSize;
        params.setMarginEnd(imageMargin);
      }
      imageView.setLayoutParams(params);
      imageView.setScaleType(isLarge ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER);
      return imageView;
    }

    private CharSequence buildContent(final ReplyResponse reply, int nameColor) {

      SpannableStringBuilder ssb = new SpannableStringBuilder();
      // A reply the leader recommended gets a label image over the first of three spaces.
      if (reply.getIsAwardedByLeader() != null && reply.getIsAwardedByLeader()) {
        int start = ssb.length();
        ssb.append("   ");
        ssb.setSpan(new CachedDrawableSpan(context, R.drawable.label_recommend_by_leader),
                start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // The secondary-colour span starts at 0, so the prefix takes that colour; when present, the
      // label's spaces fall under it too.
      if (reply.getQuote() != null && reply.getQuote().getUid() != null) {
        ssb.append("回复  ");
        int secondaryTextColor = ContextCompat.getColor(context, R.color.text_secondary);
        ssb.setSpan(new ForegroundColorSpan(secondaryTextColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ranked quoted user gets a small crown over the first of two spaces, placed before the
        // name.
        if (topMemberUids.contains(reply.getQuote().getUid())) {
          int start = ssb.length();
          Drawable crown = ContextCompat.getDrawable(context, smallCrownRes(reply.getQuote().getUid()));
          crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
          ssb.append("  ");
          ssb.setSpan(new CachedDrawableSpan(crown), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int leaderNameStart = ssb.length();
        ssb.append(reply.getQuote().getNickname());
        // The quoted name takes nameColor, which is the primary colour when the reply's author is
        // an up guest. For leaders it is clickable over the name only, not the colon.
        ssb.setSpan(new ForegroundColorSpan(nameColor), leaderNameStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (canManage(reply.getQuote().getUid())) {
          ssb.setSpan(new PlainClickableSpan() {
            @Override
            public void onClick(View widget) {
              LinkRouter.newInstance(reply.getGroupId(), reply.getQuote().getUid()).postShowDialog();
            }
          }, leaderNameStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int nameEnd = ssb.length();
        ssb.append("：");
        ssb.setSpan(new ForegroundColorSpan(secondaryTextColor), nameEnd, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      ssb.append(reply.getText());

      return ssb;
    }

    @Override
    public void bind(final ReplyResponse reply, final int position) {
      final SimpleUser replyAuthor = reply.getAuthor();
      int leaderColor = ContextCompat.getColor(context, R.color.colorPrimary);
      int textColor = ContextCompat.getColor(context, R.color.text_secondary);
      boolean isUp = reply.getAuthorIsUpGuest();
      // The author's name is shown in the primary colour for an up guest and in the secondary text
      // colour otherwise. The same colour is used for the quoted name.
      int nameColor = isUp ? leaderColor : textColor;
      time.setText(DateTimeUtils.formatDateDots(reply.getCreatedAt()));
      contentView.setText(buildContent(reply, nameColor));
      contentView.setMovementMethod(LinkMovementMethod.getInstance());
      contentView.setVisibility(View.VISIBLE);
      // The reward line, the review label and the reward button are reset here for every row. The
      // author branch below may show the reward line again.
      rewardStatus.setVisibility(View.GONE);
      reviewingView.setVisibility(View.GONE);
      rewardView.setVisibility(View.VISIBLE);

      String uid = AccountManager.getInstance().getUid();

      // Deleting is allowed for the group leader, the card's author or the reply's own author.
      final boolean canDelete = shareCard.getGroup().getUidLeader().equals(uid) ||
              shareCard.getUidAuthor().equals(uid) ||
              reply.getUidAuthor().equals(uid);

      // Blocking needs the LEADER level and a reply author who is not an up guest. Reporting is
      // offered on any reply that is not the viewer's own.
      final boolean canBlock = userLevel ==
              UserLevel.LEADER && !reply.getAuthorIsUpGuest();
      final boolean canReport = !uid.equals(reply.getUidAuthor());

      boolean showMore = canDelete || canBlock || canReport;

      moreButton.setVisibility(showMore ? View.VISIBLE : View.GONE);
      moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Menu items are added in a fixed order: report, then block or unblock depending on the
          // author's prisoner flag, then delete. The cancel entry is turned on.
          BottomListMenuDialog.Builder builder = new BottomListMenuDialog.Builder();
          if (canReport) {
            builder.addItem(context.getString(R.string.dialog_report), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(ReportReasonDialog.newReportForReply(reply)));
              }
            });
          }
          if (canBlock) {
            builder.addItem(reply.getIsPrisoner() ? context.getString(R.string.dialog_unblock_user) :
                        context.getString(R.string.dialog_block_user), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ShareAction blockAction = new ShareAction();
                blockAction.action = ShareAction.Action.BLOCK_USER;
                // position is the reply's index in replies, not its adapter position.
                blockAction.position = position;
                RxBus.defaultBus.post(blockAction);
              }
            });
          }
          if (canDelete) {
            builder.addItem("删除", ContextCompat.getColor(context, R.color.text_error), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Delete first asks for confirmation. Only the positive button posts
                // DELETE_COMMENT, with the reply converted to a ShareResponse.
                DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                dialog.setMessage(context.getString(R.string.dialog_info_delete_comment));
                dialog.setPositiveClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    ShareAction action = new ShareAction();
                    action.action = ShareAction.Action.DELETE_COMMENT;
                    action.share = GsonHelper.fromJson(reply, ShareResponse.class);
                    RxBus.defaultBus.post(action);
                  }
                });

                RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));
              }
            });
          }
          BottomListMenuDialog dialog = builder.setShowCancel(true).build();
          RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(dialog));
        }
      });

      // An anonymous reply gets a placeholder name. Seeding Random with the reply id makes the
      // three-digit suffix stable, so the same reply always shows the same name across rebinds and
      // reloads. "%03d" pads small draws, so a draw of 7 shows as "007"; suffixes run from 000 to
      // 999. What the author block below binds is cleared, as the row may have shown another
      // reply.
      if (replyAuthor == null) {
        String nickname = "团友" + String.format(
            Locale.getDefault(), "%03d", new Random(reply.getId()).nextInt(1000));
        nameView.setText(nickname);
        Glide.clear(avatar);
        avatar.setImageResource(R.drawable.default_avatar);
        nameView.setTextColor(nameColor);
        avatar.setOnClickListener(null);
        nameView.setOnClickListener(null);
        rewardView.setOnClickListener(null);
        crownView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
      }

      // With an author, the avatar is loaded only when the author has one. Rows for leaders get
      // LinkRouter handlers; other rows have the handlers cleared, since the view may have been
      // bound to another reply.
      if (replyAuthor != null) {
        if (replyAuthor.getAvatar() != null) {
          Glide.with(context)
                  .load(replyAuthor.getAvatar().getLarge())
                  .asBitmap()
                  .placeholder(R.drawable.default_avatar)
                  .into(new CircleImageTarget(avatar));
        }

        nameView.setText(replyAuthor.getNickname());
        nameView.setTextColor(nameColor);
        if (canManage(replyAuthor.getUid())) {
          LinkRouter.openOnClick(reply.getGroupId(), replyAuthor.getUid(), avatar, nameView);
        } else {
          avatar.setOnClickListener(null);
          nameView.setOnClickListener(null);
        }

        // Bind rewardView button
        rewardView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // hint multiple reward
            if (guideHelper != null) {
              // This follows the same hint sequence as the main row's reward button, with
              // different guide arguments: RewardAnimGuide(18, true) and dismiss flag 4.
              if (!Preferences.getInstance().getBoolean("multiple_reward_hint")) {
                Observable.timer(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                          @Override
                          public void call(Long aLong) {
                            guideHelper.dismissView(rewardView);
                          }
                        });
              }

              guideHelper.with(new GuideHelper.HintGuide(context.getString(R.string.hint_multiple_reward)))
                      .setStoreKey("multiple_reward_hint")
                      .setTargetView(rewardView)
                      .nextStep();

              guideHelper.with(new GuideHelper.RewardAnimGuide(18, true))
                      .setTargetView(rewardView)
                      .dismissWithFlag(4);
            }

            ShareAction replyArg = new ShareAction();
            replyArg.action = ShareAction.Action.REWARD;
            replyArg.share = GsonHelper.fromJson(reply, ShareResponse.class);
            RxBus.defaultBus.post(replyArg);
            String eventId = shareCard.getGroup().getUidLeader().
                    equals(AccountManager.getInstance().getUid()) ? "gratuity_from_expert" : "gratuity_from_fans";
            StatisticsManager.getInstance().trackEvent(eventId);
          }
        });

        // Update reward status
        rewardStatus.setVisibility(View.VISIBLE);
        int rewardCount = reply.getStatistics().getRewardTimes();
        if (rewardCount == 0) {
          rewardStatus.setVisibility(View.GONE);
        }
        // Without a list of awards, the line is a fixed phrase with the reward count followed by
        // the suffix. Example: 3 rewards and a null list give that phrase with 3. With a count of
        // 0, the text is still set but stays hidden.
        if (reply.getAwards() == null || reply.getAwards().size() == 0) {
          String rewardText = String.format("有%s人", rewardCount) + context
              .getString(R.string.share_detail_reward_comment_suffix);
          rewardStatus.setText(rewardText);
        } else {

          SpannableStringBuilder ssb = new SpannableStringBuilder();
          // Each award adds an optional crown, the sender's nickname in the primary colour when
          // the leader recommended it, and a full-width comma. The last comma is then replaced by
          // a space. There is no guard here, because this branch always writes at least one name.
          for (int i = 0; i < reply.getAwards().size(); i++) {
            final AwardResponse senderResponse = reply.getAwards().get(i);
            int start = ssb.length();
            if (topMemberUids.contains(senderResponse.getUidAuthor())) {
              Drawable crown = ContextCompat.getDrawable(
                      context, smallCrownRes(senderResponse.getUidAuthor()));
              crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
              ssb.append("  ");
              ssb.setSpan(new CachedDrawableSpan(crown), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            start = ssb.length();
            ssb.append(senderResponse.getAuthor().getNickname());
            if ("leader".equals(senderResponse.getRecommendedBy())) {
              ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                      start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (canManage(senderResponse.getUidAuthor())) {
              ssb.setSpan(new PlainClickableSpan() {
                @Override
                public void onClick(View widget) {
                  LinkRouter.newInstance(senderResponse.getGroupId(),
                          senderResponse.getUidAuthor()).postShowDialog();
                }
              }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append("，");
          }
          ssb.replace(ssb.length() - 1, ssb.length(), " ");
          ssb.append(context.getString(R.string.share_detail_reward_comment_suffix));
          rewardStatus.setText(ssb, TextView.BufferType.SPANNABLE);
          rewardStatus.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Show crown if the user is a top member

        if (topMemberUids.contains(reply.getUidAuthor())) {
          // The crown next to a ranked reply author uses the full-size drawable from crownRes.
          crownView.setVisibility(View.VISIBLE);
          crownView.setImageResource(crownRes(reply.getUidAuthor()));
        } else {
          crownView.setVisibility(View.GONE);
        }

        // Show images if needed
        imageContainer.removeAllViews();
        // Only image replies show the container. Empty image URLs are skipped, so a reply whose
        // links all lack images shows an empty container.
        if ("image".equals(reply.getContentType())) {
          imageContainer.setVisibility(View.VISIBLE);
          List<RichShareContent> links = reply.getLinks();
          if (links != null && !links.isEmpty()) {
            final ArrayList<String> list = new ArrayList<>();
            for (RichShareContent link : links) {
              if (!TextUtils.isEmpty(link.getImage()))
                list.add(link.getImage());
            }
            for (int i = 0; i < list.size(); i++) {
              boolean isSingleImage = list.size() == 1;
              ImageView image = createImageView(isSingleImage);
              final int currentIndex = i;
              image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Context context = v.getContext();
                  context.startActivity(ImageBrowserActivity.newIntent(context, list, currentIndex));
                }
              });
              imageContainer.addView(image);
              // The thumbnail URL is built from the image view's own layout size, so large and
              // small images request different sizes.
              String url = ImageUrlHelper.applyThumbnailParams(list.get(i), 5,
                  image.getLayoutParams().width, image.getLayoutParams().height);
              Glide.with(context).load(url)
                  .placeholder(R.drawable.place_holder_image)
                  .centerCrop()
                  .into(image);
            }
          } else {
            imageContainer.setVisibility(View.GONE);
          }

          // The content view is hidden when buildContent produced nothing, meaning there is no
          // label, no quote and the text is empty.
          if (contentView.getText().length() == 0) {
            contentView.setVisibility(View.GONE);
          } else {
            contentView.setVisibility(View.VISIBLE);
          }

        } else {
          imageContainer.setVisibility(View.GONE);
        }

        // Initiate comment reply
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // Tapping the row starts a reply to this reply: REPLY carries the reply converted to a
            // ShareResponse.
            ShareAction action = new ShareAction();
            action.action = ShareAction.Action.REPLY;
            action.share = GsonHelper.fromJson(reply, ShareResponse.class);

            RxBus.defaultBus.post(action);
          }
        });
      }
    }
  }

  /**
   * Binds the reply-count row between the main card and the first reply.
   */
  class HeaderHolder extends BaseViewHolder<ReplyResponse> {
    public TextView headerText = findView(R.id.text);
    public Space placeholder = findView(R.id.placeholder);

    public HeaderHolder(View itemView) {
      super(itemView);
    }

    public void updateHeader(ShareCard shareCard) {
      int headerType = getItemViewType();
      // Rewards and views are read from the adapter's card. The reply count is read from the card
      // passed in, which onBindViewHolder always passes as that same card.
      boolean hasNoReward = ShareDetailAdapter.this.shareCard.getAwards() == null ||
              ShareDetailAdapter.this.shareCard.getAwards().size() == 0;
      boolean hasView = ShareDetailAdapter.this.shareCard.getStatistics().getViewTimes() != 0;
      placeholder.setVisibility(View.GONE);

      if (headerType == 20) {
        headerText.setText(headerText.getContext()
                .getString(R.string.share_detail_header_replies,
                        String.valueOf(shareCard.getStatistics().getReplyCount())));
        // The extra space is shown only when the main row has views but no rewards, and it is
        // hidden again on every other bind.
        if (hasNoReward && hasView) {
          placeholder.setVisibility(View.VISIBLE);
        }

      }
    }
  }

}
