/*
 * Binds one ShareDetail post to a feed card: the author header, the quoted question, the body text
 * with an optional read-more control, the action buttons with send progress and status, the source
 * and date line, and a footer list (commentGroup) of reward, view-count and comment preview rows.
 * bind runs every step in a fixed order. bindWithPayloads reads an Integer code from the first
 * payload and reruns only the matching steps. The footer depends on row positions: the reward row
 * (CommentView type 1) is at index 0, the view-count row (type 2) follows it when views are
 * positive, and the comment headers and replies come after these. refreshComments uses that layout
 * when it trims. displayMode, fixed in the constructor, decides which controls appear and whether
 * sticky-tag icons and nickname links are used.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.CachedAwardResponse;
import com.veltadex.onigiri.api.model.mimir.CachedReplyResponse;
import com.veltadex.onigiri.core.media.MediaManager;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.LinkSpan;
import com.veltadex.onigiri.ui.helper.ProgressArcDrawable;
import com.veltadex.onigiri.ui.view.CommentView;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One card holder whose views are looked up once in the constructor and reused on every bind, so
 * each bind step must reset any visibility or text that an earlier bind may have changed.
 */
public class ShareCardHolder extends BaseViewHolder<ShareDetail> {

    /**
     * These constants are compared only against displayMode: REFINE and COLLECT never show the
     * more button, COLLECT also hides the action buttons and comment previews, and only TOPIC gets
     * sticky-tag icons and nickname links.
     */
    public static final int DISPLAY_MODE_REFINE = 1;
    public static final int DISPLAY_MODE_TOPIC = 3;
    public static final int DISPLAY_MODE_MY = 4;
    public static final int DISPLAY_MODE_COLLECT = 5;

    /**
     * The default is overwritten by the constructor argument.
     */
    protected int displayMode = DISPLAY_MODE_TOPIC;

    protected ImageView avatarView;
    protected TextView nicknameText;
    protected TextView authorTitleText;
    protected ImageView authBadge;

    protected TextView shareStatusText;
    protected ImageView moreButton;
    protected TextView statusText;
    protected TextView timestampText;
    protected TextView sourceText;

    protected TextView questionContentText;
    protected TextView textContentText;
    protected FrameLayout textContentHolder;

    protected TextView rewardButton;
    protected TextView shareButton;
    protected TextView commentButton;
    protected TextView collectButton;
    protected LinearLayout commentGroup;
    /**
     * Created lazily the first time a non-video post is shown as uploading, then reused;
     * cancelLoading stops it and resets the button angle.
     */
    protected ObjectAnimator loadingAnimator;
    /**
     * Created lazily for uploading video posts; payload 265 pushes new progress into it only if it
     * already exists.
     */
    protected ProgressArcDrawable progressDrawable;
    /**
     * Resource offsets read once and applied as padding to every footer row built by this holder.
     */
    protected int commentMarginVertical;
    protected int commentMarginHorizontal;
    protected int sendFailedIconSize;
    /**
     * Passed to CommentView.setTextSize: the main size for reply rows, the secondary size for
     * section headers.
     */
    protected float mainTextSize;
    protected float secondaryTextSize;
    /**
     * Null until initReadMore runs, which happens the first time a body exceeds the length limit
     * in bindText.
     */
    protected TextView readMoreView;

    public ShareCardHolder(View itemView, int displayMode) {
        super(itemView);

        this.displayMode = displayMode;

        avatarView = (ImageView) findView(R.id.author_avatar);
        nicknameText = (TextView) findView(R.id.author_nickname);
        authorTitleText = (TextView) findView(R.id.author_title);
        authBadge = (ImageView) findView(R.id.author_auth);

        shareStatusText = (TextView) findView(R.id.share_status);
        moreButton = (ImageView) findView(R.id.more);
        statusText = (TextView) findView(R.id.status_text);
        timestampText = (TextView) findView(R.id.timestamp);
        sourceText = (TextView) findView(R.id.source_group);

        rewardButton = (TextView) findView(R.id.reward_btn);
        shareButton = (TextView) findView(R.id.share_btn);
        commentButton = (TextView) findView(R.id.comment_btn);
        commentGroup = (LinearLayout) findView(R.id.comment_group);

        questionContentText = (TextView) findView(R.id.question_content);
        textContentText = (TextView) findView(R.id.text_content);
        textContentHolder = (FrameLayout) findView(R.id.text_content_holder);
        collectButton = (TextView) findView(R.id.collect_btn);
        // Hidden by default; bindHeader shows it only when the author's title is marked
        // authorized.
        authBadge.setVisibility(View.GONE);

        // Offsets truncate to whole pixels, while the icon size uses getDimensionPixelSize, which
        // rounds and keeps a nonzero dimension at least one pixel.
        commentMarginVertical = context.getResources().getDimensionPixelOffset(R.dimen.share_card_comment_text_margin_vertical);
        commentMarginHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.share_card_comment_text_margin_horizontal);
        sendFailedIconSize = context.getResources().getDimensionPixelSize(R.dimen.share_card_send_failed_icon);
        mainTextSize = 14;
        secondaryTextSize = 12;

        // Only topic mode needs link movement, because only there does applyNameSpan put a
        // clickable LinkSpan on the nickname; without a movement method, taps on the span would
        // not reach it.
        if (displayMode == DISPLAY_MODE_TOPIC) {
            nicknameText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Rotates the more button one full turn every 600 ms with a linear interpolator and infinite
     * repeat, giving a constant-speed spinner while a non-video post is being sent.
     */
    private ObjectAnimator createRotateAnimator() {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(moreButton, "rotation", 0f, 90f, 180f, 270f, 360f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimation.setDuration(600);
        return rotateAnimation;
    }

    /**
     * A size of -1 is a sentinel meaning the intrinsic size; any other value is a dimension
     * resource whose pixel size becomes both width and height. Bounds must be set because
     * setCompoundDrawables and ImageSpan draw with the bounds already on the drawable.
     */
    private Drawable loadScaledDrawable(@DrawableRes int drawableRes, @DimenRes int size) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        if (size == -1) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            int icon_size;
            icon_size = context.getResources().getDimensionPixelSize(size);
            drawable.setBounds(0, 0, icon_size, icon_size);
        }
        return drawable;
    }

    private CommentView buildReplyView(final CachedReplyResponse reply) {
        CommentView view = newCommentView();
        // The author and quote flags are Boolean objects, so null is treated as false before
        // unboxing.
        boolean leaderReply = reply.getIsAuthorGreat() != null && reply.getIsAuthorGreat();
        boolean leaderQuote = reply.getIsQuoteAuthorGreat() != null && reply.getIsQuoteAuthorGreat();
        view.bind(context, reply, leaderReply, leaderQuote);
        view.setTextColor(getThemeColor(R.color.share_card_primary_text));
        view.setTextSize(mainTextSize);

        // The selector background together with setClickable lets the row show a pressed state.
        view.setBackground(context.getResources().getDrawable(R.drawable.selector_share_card_comment_item_bg));
        view.setClickable(true);

        view.setPadding(commentMarginHorizontal, commentMarginVertical, commentMarginHorizontal, commentMarginVertical);
        return view;
    }

    private CharSequence applyNameSpan(ShareDetail data, CharSequence nickname) {
        // Wraps the nickname in one LinkSpan over its full length only when isLeader is true and
        // isAuthor is false; otherwise the original CharSequence is returned untouched.
        if (data.isLeader() && !data.isAuthor()) {
            nickname = new SpannableStringBuilder(nickname);
            SpannableStringBuilder builder = (SpannableStringBuilder) nickname;
            builder.setSpan(new LinkSpan(data.getGroupId(), data.getUidAuthor()), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return nickname;
    }

    private CharSequence plainText(CharSequence text) {
        return text;
    }

    private CharSequence buildTagText(CharSequence in, boolean hasImage) {
        // The leading "T" is a placeholder that the sticky-tag image span covers (index 0..1). For
        // example, "Hello" becomes "T Hello" with the icon drawn over the T.
        SpannableStringBuilder builder = new SpannableStringBuilder("T " + in);
        builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_sticky_tag)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (hasImage) {
            // The span on length-2..length-1 replaces the "I" in the appended " I ", so the image
            // icon ends the text, followed by one space.
            builder.append(" I ");
            // 插入图片
            builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_suffix_image)), builder.length() - 2,
                    builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private CharSequence buildViewCountText(List<String> viewers, int viewCount) {
        // The leading "I" is replaced by the view-count icon, followed by the formatted count; for
        // example, 37 gives the icon and then 共被阅读37次.
        String views = String.format(Locale.getDefault(), "共被阅读%d次", viewCount);
        SpannableStringBuilder builder = new SpannableStringBuilder("I ").append(views);
        builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_view_count)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private CharSequence buildRewardText(List<CachedAwardResponse> rewards, ShareDetail data) {
        // The closing count comes from the statistics, not from the list size, so it can exceed
        // the number of names shown.
        int rewardCount = data.getStatistics().getRewardTimes();
        SpannableStringBuilder builder = new SpannableStringBuilder("I ");
        builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_reward_count)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        data.getGroupSource();

        // Joins the nicknames with a full-width comma and puts none after the last one; for
        // example, [A, B] gives "A，B".
        for (int i = 0; i < rewards.size(); i++) {
            CachedAwardResponse award = rewards.get(i);
            if (i != rewards.size() - 1) {
                builder.append(GroupInfo.createAwardNickname(context, award));
                builder.append("，");
            } else {
                builder.append(GroupInfo.createAwardNickname(context, award));
            }
        }
        // Matches the 30-preview cap in updateRewardList. A total of 45 appends " 等45人", giving
        // "A，B 等45人赞赏了这条话题"; totals of 30 or less add no count.
        if (rewardCount > 30) {
            builder.append(String.format(Locale.getDefault(), " 等%d人", rewardCount));
        }
        builder.append("赞赏了这条话题");
        return builder;
    }

    /**
     * @param isForceRefresh 为 true 时先移除已有的评论视图，保留赞赏和阅读数
     */
    private void refreshComments(ShareDetail data, boolean isForceRefresh) {
        // A forced refresh keeps the leading stats rows and removes everything after them. Index 0
        // is the reward row, and index 1 is the view-count row only when view times are positive.
        // For example, viewTimes 12 and 9 children give start 2, which removes 7 views at indices
        // 2..8.
        if (isForceRefresh) {
            int start = 1;
            if (data.getStatistics().getViewTimes() != null && data.getStatistics().getViewTimes() > 0) {
                start = 2;
            }
            commentGroup.removeViews(start, commentGroup.getChildCount() - start);
        }

        List<CachedReplyResponse> replies = data.getRecommendPreview();
        // Recommended replies get their own header (type 4) and at most five rows, placed before
        // the ordinary comments.
        if (replies != null && replies.size() > 0) {
            commentGroup.addView(buildRewardedHeader());
            int maxCount = Math.min(5, replies.size());
            for (int i = 0; i < maxCount; i++) {
                CachedReplyResponse reply = replies.get(i);
                CommentView commentView = buildReplyView(reply);
                commentGroup.addView(commentView);
            }
        }

        List<CachedReplyResponse> commentReplies = data.getReplyPreview();
        int replyCount = commentReplies != null ? commentReplies.size() : 0;
        // The header count prefers the statistic reply count over the preview size. For example, 3
        // previews with a statistic of 12 show 全部评论(12条), three rows and a read-more row. A
        // statistic of 0 skips the section even when previews exist.
        if (data.getStatistics() != null && data.getStatistics().getReplyCount() != null) {
            replyCount = data.getStatistics().getReplyCount();
        }
        if (commentReplies != null && commentReplies.size() > 0 && replyCount > 0) {
            CommentView header = (CommentView) buildTotalCommentsHeader(replyCount);
            commentGroup.addView(header);
            int maxCount = Math.min(5, commentReplies.size());
            for (int i = 0; i < maxCount; i++) {
                CachedReplyResponse comment = commentReplies.get(i);
                CommentView commentView = buildReplyView(comment);
                commentGroup.addView(commentView);
            }
            // The read-more row depends on the total count, not on how many previews were
            // returned, and it gets a fixed id that sets it apart from the id-less reply rows.
            if (replyCount > 5) {
                CommentView moreComment = newCommentView();
                moreComment.setText("查看更多");
                moreComment.setTextColor(getThemeColor(R.color.colorPrimary));
                moreComment.setPadding(commentMarginHorizontal, commentMarginVertical, commentMarginHorizontal, commentMarginVertical);
                moreComment.setId(R.id.comment_group_read_more);

                moreComment.setClickable(true);
                commentGroup.addView(moreComment);
            }
        }
    }

    /**
     * The cast requires every child of commentGroup to be a CommentView, which holds for all rows
     * this class adds.
     */
    private CommentView getCommentView(int index) {
        return (CommentView) commentGroup.getChildAt(index);
    }

    private CharSequence prefixTagText(CharSequence in) {
        // Same sticky-tag prefix as buildTagText but without the image suffix; bindText uses it
        // for body text.
        SpannableStringBuilder builder = new SpannableStringBuilder("T " + in);
        builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_sticky_tag)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private CharSequence buildSuffixText(CharSequence in, boolean hasImage) {
        // For "abc" with an image, the result is "abc I " (length 6), and the icon span covers
        // index 4..5.
        SpannableStringBuilder builder = new SpannableStringBuilder(in);
        if (hasImage) {
            builder.append(" I ");
            builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_suffix_image)),
                    builder.length() - 2, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void cancelLoading() {
        // cancel leaves the button at whatever angle it had reached, so the rotation is set back
        // to 0 before the static icon is shown again.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            moreButton.setRotation(0);
        }
    }

    private View buildTotalCommentsHeader(int commentCount) {
        // Type 3 marks the total-comments header; for example, a count of 12 shows 全部评论(12条).
        CommentView header = newCommentView();
        header.setType(3);
        header.setTextColor(getThemeColor(R.color.share_card_secondary_text));
        header.setTextSize(secondaryTextSize);
        header.setPadding(commentMarginHorizontal, commentMarginVertical, commentMarginHorizontal, commentMarginVertical);
        header.setText(String.format(Locale.getDefault(), "全部评论(%d条)", commentCount));
        return header;
    }

    private CommentView newCommentView() {
        // Base factory for every footer row. It adds extra line spacing from resources with a
        // multiplier of 1.0 and full-width, wrap-height params for the vertical LinearLayout.
        CommentView view = new CommentView(context);
        view.setLineSpacing(context.getResources().getDimensionPixelSize(
                R.dimen.share_card_comment_text_line_space), 1.0f);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Resolves a color resource to an ARGB int through the single-argument Resources.getColor.
     */
    private
    @ColorInt
    int getThemeColor(@ColorRes int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    private CommentView newSecondaryCommentView() {
        // Stats rows (reward and view count) get zero top padding, so they stack more tightly than
        // reply rows.
        CommentView view = newCommentView();
        view.setTextColor(getThemeColor(R.color.share_card_secondary_text));
        view.setPadding(commentMarginHorizontal, 0, commentMarginHorizontal, commentMarginVertical);
        return view;
    }

    /**
     * Intrinsic-size variant used for the inline ImageSpan icons.
     */
    private Drawable getScaledDrawable(@DrawableRes int id) {
        return loadScaledDrawable(id, -1);
    }

    private View buildRewardedHeader() {
        // Type 4 marks the header above the recommended replies.
        CommentView header = newCommentView();
        header.setType(4);
        header.setTextColor(getThemeColor(R.color.share_card_secondary_text));
        header.setTextSize(secondaryTextSize);
        header.setPadding(commentMarginHorizontal, commentMarginVertical, commentMarginHorizontal, commentMarginVertical);
        header.setText("团长和嘉宾赞赏过");
        return header;
    }

    private CharSequence buildNoRewardText() {
        // Fallback used when there are no reward previews or no reward total; the leading "I" is
        // drawn as the reward icon.
        SpannableStringBuilder builder = new SpannableStringBuilder("I 成为第一个赞赏的人，为团长喝彩");
        builder.setSpan(new CenteredImageSpan(getScaledDrawable(R.drawable.icon_reward_count)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 添加更多按钮
     */
    private void initReadMore() {
        // The content is four spaces plus a four-character label, eight characters in all.
        readMoreView = (TextView) findView(R.id.text_content_read_more);
        SpannableStringBuilder content = new SpannableStringBuilder("    ");
        content.append("查看更多");

        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.bg_share_text_content_read_more_btn);
        // The background image is sized one CJK glyph wide (measured on a single character) and
        // one line high.
        backgroundDrawable.setBounds(0, 0, (int) readMoreView.getPaint().measureText("测", 0, 1), readMoreView.getLineHeight());
        ImageSpan bgSpan = new ImageSpan(backgroundDrawable);

        // The ImageSpan draws that image over the four spaces (0..4), and the label (4..8) gets an
        // opaque white background.
        content.setSpan(bgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new BackgroundColorSpan(Color.parseColor("#FFFFFF")), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        readMoreView.setText(content);
    }

    //region UpdateView Area
    private void updateCollectButton(ShareDetail data) {
        // Skipped when the view lookup returned null; otherwise it shows a filled or empty star at
        // share_list_ugc_icon_size, depending on the favorite flag.
        if (collectButton != null) {
            Drawable drawable;
            if (data.isFavorite()) {
                drawable = loadScaledDrawable(R.drawable.icon_star_full, R.dimen.share_list_ugc_icon_size);
            } else {
                drawable = loadScaledDrawable(R.drawable.icon_star_empty, R.dimen.share_list_ugc_icon_size);
            }
            collectButton.setCompoundDrawables(drawable, null, null, null);

        }
    }

    private void updateShareStatus(ShareDetail data) {
        // There are three outcomes. A failed send shows the red retry or edit label and hides
        // statusText, which updateActionButtons may have just shown. A checked post by its own
        // author shows the gray review label. Everything else hides shareStatusText.
        if (isShareFailed(data)) {
            //发送失败
            shareStatusText.setTextColor(context.getResources().getColor(R.color.text_error));
            shareStatusText.setText(failedLabel(data));
            shareStatusText.setBackground(context.getResources().getDrawable(R.drawable.selector_round_btn_stroke_red));
            shareStatusText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        } else if (data.isChecked()) {
            // When the post is checked but not by its author, this view is hidden.
            if (data.isAuthor()) {
                //作者自己的文章, 显示“审核中”
                shareStatusText.setTextColor(Color.parseColor("#A7BBC4"));
                shareStatusText.setText("审核中");
                shareStatusText.setBackground(context.getResources().getDrawable(R.drawable.bg_share_review_status_text));
                shareStatusText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            } else {
                shareStatusText.setVisibility(View.GONE);
            }
        } else {
            shareStatusText.setVisibility(View.GONE);
        }
    }

    private void updateRewardButton(ShareDetail data) {
        // The icon is sized by share_card_reward_icon. The text shows the award total: 0 gives
        // 赞赏1元, and 3 gives 已赏3元.
        Drawable rewardIcon = loadScaledDrawable(R.drawable.icon_action_reward, R.dimen.share_card_reward_icon);
        rewardButton.setCompoundDrawables(rewardIcon, null, null, null);
        int awardTotal = data.getAwardCount();
        if (awardTotal == 0) {
            rewardButton.setText("赞赏1元");
        } else {
            rewardButton.setText(String.format(Locale.getDefault(), "已赏%d元", awardTotal));
        }
    }

    private void updateRewardList(ShareDetail data) {
        List<CachedAwardResponse> rewards = data.getAwardPreview();
        CharSequence text;
        Set<String> awardNames = new HashSet<>();
        // The list branch needs previews and a non-null reward total; otherwise the no-reward
        // prompt is shown instead.
        if (rewards != null && rewards.size() > 0 && data.getStatistics().getRewardTimes() != null) {
            List<CachedAwardResponse> filterRewards = new ArrayList<>();
            // Only the first 30 previews are scanned, and duplicate nicknames keep their first
            // occurrence; for example, [A, B, A, C] becomes A, B, C.
            final int Count = Math.min(30, rewards.size());
            for (int i = 0; i < Count; i++) {
                CachedAwardResponse reward = rewards.get(i);
                String nickname = reward.getNickname();
                if (!awardNames.contains(nickname)) {
                    awardNames.add(nickname);
                    filterRewards.add(reward);
                }
            }
            text = buildRewardText(filterRewards, data);
        } else {
            text = buildNoRewardText();
        }
        CommentView view = null;
        // An existing type-1 row is reused, so repeated calls such as payloads 260 and 272 change
        // only its text.
        for (int i = 0; i < commentGroup.getChildCount(); i++) {
            CommentView inView = getCommentView(i);
            if (inView.getType() == 1) {
                view = inView;
                break;
            }
        }
        // A new reward row always goes to index 0, which updateViewCount and refreshComments
        // depend on.
        if (view == null) {
            view = newSecondaryCommentView();
            view.setType(1);
            commentGroup.addView(view, 0);
        }
        view.setText(text);
    }

    private void updateViewCount(ShareDetail data) {
        boolean hasReward = false;
        // Returns without adding a row when view times are null or not positive, which matches
        // refreshComments starting at index 1 in that case.
        if (data.getStatistics().getViewTimes() == null || data.getStatistics().getViewTimes() <= 0) {
            return;
        }
        CommentView view = null;
        // Looks for an existing type-2 row and notes any type-1 row passed on the way. A new row
        // is placed at index 1 after a reward row, or at index 0 if there is none.
        for (int i = 0; i < commentGroup.getChildCount(); i++) {
            CommentView inView = getCommentView(i);
            if (inView.getType() == 1) {
                hasReward = true;
            } else if (inView.getType() == 2) {
                view = inView;
                break;
            }
        }
        if (view == null) {
            view = newSecondaryCommentView();
            view.setType(2);
            if (hasReward) {
                commentGroup.addView(view, 1);
            } else {
                commentGroup.addView(view, 0);
            }
        }
        view.setText(buildViewCountText(null, data.getStatistics().getViewTimes()));
    }
    //endregion

    //region GetViewInfo Area
    private boolean isShareFailed(ShareDetail data) {
        // The post's position is the id passed to FlyingItemManager, together with a fixed tag
        // string.
        return FlyingItemManager.getInstance().isFlyFailed(data.getPosition(), "BaseShareHolder");
    }

    private String failedLabel(ShareDetail data) {
        // Checked posts offer 重新编辑 and unchecked posts offer 点击重试.
        return data.isChecked() ? "重新编辑" : "点击重试";
    }
    //endregion

    protected void bindHeader(ShareDetail data) {
        // Glide loads the avatar as a bitmap, center-crops it and draws it through
        // CircleImageTarget, showing default_avatar until the image arrives.
        Glide.with(context).load(data.getAuthorAvatar())
                .asBitmap()
                .placeholder(R.drawable.default_avatar)
                .centerCrop()
                .into((new CircleImageTarget(avatarView)));
        nicknameText.setText(data.getAuthorNickname());
        // In topic mode, the nickname just set is read back and may be wrapped in the LinkSpan.
        if (displayMode == DISPLAY_MODE_TOPIC) {
            nicknameText.setText(applyNameSpan(data, nicknameText.getText()));
        }
        authorTitleText.setText(data.getAuthorTitle());
        if (data.isTitleAuthorized()) {
            authBadge.setVisibility(View.VISIBLE);
        } else {
            authBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Full rebind in a fixed order. bindFooter clears and rebuilds commentGroup, so a full bind
     * never keeps stale footer rows from a recycled card.
     */
    @Override
    public void bind(ShareDetail data, int position) {
        super.bind(data, position);
        bindHeader(data);
        bindQuote(data);
        bindText(data);
        updateActionButtons(data);
        bindSource(data);
        bindFooter(data);
    }

    @Override
    public void bindWithPayloads(ShareDetail data, List<Object> payloads) {
        // Only the first payload is read, and it must be an Integer or the cast throws; an empty
        // list changes nothing. Codes 257, 259 and 273 rebind fully with position -1, and 258
        // refreshes only the action buttons.
        if (!payloads.isEmpty()) {
            Integer value = (Integer) payloads.get(0);
            switch (value) {
                case 257:
                    Logger.logInfo("flyTest", "onBindData payload success index=" + getAdapterPosition());
                    bind(data, -1);
                    break;
                case 258:
                    Logger.logInfo("flyTest", "onBindData payload failed index=" + getAdapterPosition());
                    updateActionButtons(data);
                    break;
                case 259:
                    bind(data, -1);
                    break;
                case 260:
                    updateRewardList(data);
                    // Partial footer updates force the group visible, because a previous bind may
                    // have hidden it.
                    if (commentGroup.getVisibility() != View.VISIBLE) {
                        commentGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 261:
                    updateViewCount(data);
                    if (commentGroup.getVisibility() != View.VISIBLE) {
                        commentGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 262://强制刷新评论
                    refreshComments(data, true);
                    if (commentGroup.getVisibility() != View.VISIBLE) {
                        commentGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 264:
                    updateCollectButton(data);
                    // Rebuilds the footer in the same order as bindFooter (reward row, view count,
                    // comments), so the row indices that refreshComments expects still hold; the
                    // collect and reward buttons are refreshed as well.
                    commentGroup.setVisibility(View.GONE);
                    commentGroup.removeAllViews();
                    updateRewardList(data);
                    updateViewCount(data);
                    refreshComments(data, false);
                    if (commentGroup.getChildCount() > 0) {
                        commentGroup.setVisibility(View.VISIBLE);
                    }
                    updateRewardButton(data);
                    break;
                case 265:
                    shareStatusText.setVisibility(View.GONE);
                    // Progress combines two values looked up by video id. If the resample value is
                    // negative, the upload fraction alone maps to 0–100; for example, 0.3 gives
                    // 30. Otherwise the two fractions are averaged; for example, 0.6 and 0.4 give
                    // (1.0)*50 = 50. A negative upload value counts as 0.
                    String vid = data.getVideoLink().getVideo();
                    if (!TextUtils.isEmpty(vid)) {
                        double resampleProgress = MediaManager.getInstance().getProgress(vid);
                        double uploadProgress = QiniuUploader.getInstance().getProgress(vid);
                        if (uploadProgress < 0) {
                            uploadProgress = 0;
                        }
                        int TotalProgress;
                        if (resampleProgress < 0) {
                            TotalProgress = (int) (uploadProgress * 100.0);
                        } else {
                            TotalProgress = (int) ((resampleProgress + uploadProgress) * 50.0);
                        }
                        // The progress is shown only if updateActionButtons already created the
                        // arc for a video upload.
                        if (progressDrawable != null) {
                            progressDrawable.setProgress(TotalProgress);
                        }
                        statusText.setText("正在发送");
                        statusText.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        statusText.setVisibility(View.VISIBLE);
                        Logger.logInfo("flyTest", "flyId=" + data.getPosition()
                                + " shareId=" + data.getId()
                                + " index=" + getAdapterPosition()
                                + " TotalProgress=" + TotalProgress
                                + " resampleProgress=" + resampleProgress + " uploadProgress=" + uploadProgress);
                    }
                    break;
                case 272:
                    //更新赞赏数
                    data.addAwardPoints();
                    // addAwardPoints changes the model first, so the button text and the reward
                    // list are redrawn from the updated data.
                    updateRewardButton(data);
                    //更新赞赏列表
                    updateRewardList(data);

                    break;
                case 273:
                    bind(data, -1);
                    break;
                case 274:
                    updateCollectButton(data);
                    break;
                case 275:
                    // Changes only the model; no view is redrawn for this code.
                    data.setCommended(true);
                    break;
                default:
                    break;
            }
        }
    }

    protected void updateActionButtons(ShareDetail data) {
        // The more button is shown in MY mode only for unchecked posts where the author or leader
        // flag is set, in TOPIC mode always, and in other modes never.
        boolean showMore = false;

        if (displayMode == DISPLAY_MODE_MY) {
            showMore = !data.isChecked() && (data.isAuthor() || data.isLeader());
        } else if (displayMode == DISPLAY_MODE_TOPIC) {
            showMore = true;
        }

        // Everything is reset first (animator stopped, default icon, button and status hidden),
        // because a recycled holder may still show a spinner or a status from an earlier post.
        cancelLoading();

        moreButton.setImageResource(R.drawable.icon_more);
        moreButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        if (showMore) {
            // A post is uploading when its position is negative. A failed upload hides the button.
            // Otherwise a video shows a progress arc starting at 1, and other content shows a
            // spinning loading icon.
            if (isUploading(data)) {
                moreButton.setVisibility(View.VISIBLE);
                if (!isShareFailed(data)) {
                    if ("video".equals(data.getContentType())) {
                        if (progressDrawable == null) {
                            progressDrawable = new ProgressArcDrawable(context.getResources().getColor(R.color.colorPrimary));
                        }
                        progressDrawable.setProgress(1);
                        moreButton.setImageDrawable(progressDrawable);
                    } else {
                        if (loadingAnimator == null) {
                            loadingAnimator = createRotateAnimator();
                        }
                        moreButton.setImageResource(R.drawable.icon_loading);
                        loadingAnimator.start();
                    }
                    statusText.setText("正在发送");
                    statusText.setTextColor(context.getResources().getColor(R.color.text_secondary));
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
            } else {
                if (displayMode == DISPLAY_MODE_REFINE) {
                    moreButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                } else {
                    moreButton.setImageResource(R.drawable.icon_more);
                    moreButton.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
            }
        } else {
            moreButton.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

        // Runs last so that a failed send can hide the statusText set above.
        updateShareStatus(data);
    }

    protected void bindQuote(ShareDetail data) {
        // The question line appears only when the title is non-empty. An author name, if present,
        // is prefixed with a full-width colon; for example, "Ann" and "Why?" give "Ann：Why?".
        boolean hasQuestion = !TextUtils.isEmpty(data.getQuestionTitle());
        boolean hasImage = data.hasQuestionLinks();
        String questionAuthor = "";
        if (!TextUtils.isEmpty(data.getQuestionAuthorName())) {
            questionAuthor = data.getQuestionAuthorName() + "：";
        }
        if (hasQuestion) {
            questionContentText.setVisibility(View.VISIBLE);
            // 话题列表页中置顶时调用buildTagText，否则调用buildSuffixText
            if (data.isTop() && displayMode == DISPLAY_MODE_TOPIC) {
                // Sticky posts in topic mode get the tag icon in front, and every question line
                // gets the image icon at the end when the question has links.
                questionContentText.setText(
                        buildTagText(questionAuthor + data.getQuestionTitle(), hasImage));
            } else {
                questionContentText.setText(
                        buildSuffixText(questionAuthor + data.getQuestionTitle(), hasImage));
            }
        } else {
            questionContentText.setVisibility(View.GONE);
        }
    }

    protected void bindText(ShareDetail data) {
        boolean hasQuestion = !TextUtils.isEmpty(data.getQuestionTitle());

        // 文字内容
        if (!TextUtils.isEmpty(data.getText())) {
            // Linkify adds URL spans for web addresses to a spannable copy of the body.
            textContentHolder.setVisibility(View.VISIBLE);
            textContentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder text = new SpannableStringBuilder(data.getText());
            Linkify.addLinks(text, Linkify.WEB_URLS);
            // When a question line is shown, the body gets no tag prefix; the tag is used on the
            // body only for sticky posts in topic mode that have no question.
            if (hasQuestion) {
                textContentText.setText(plainText(text));
            } else if (data.isTop() && displayMode == DISPLAY_MODE_TOPIC) {
                textContentText.setText(prefixTagText(text));
            } else {
                textContentText.setText(text);
            }
        } else {
            // Without body text, a question hides the whole holder. Otherwise the holder stays
            // visible and shows either a bare tag icon (sticky post in topic mode) or no text.
            if (hasQuestion) {
                textContentHolder.setVisibility(View.GONE);
            } else {
                if (data.isTop() && displayMode == DISPLAY_MODE_TOPIC) {
                    textContentText.setText(prefixTagText(""));
                    textContentText.setVisibility(View.VISIBLE);
                } else {
                    textContentText.setVisibility(View.GONE);
                }

                textContentHolder.setVisibility(View.VISIBLE);
            }
        }

        // 文字内容属性
        int maxTextLen = 200;
        // The read-more threshold is 200 characters, or 202 for sticky posts, measured on the raw
        // text; for example, a 201-character sticky post shows no read-more control.
        if (data.isTop()) {
            maxTextLen = 202;
        }
        if (data.getText() != null && data.getText().length() > maxTextLen) {
            // The first overflow builds the control; later binds only toggle its visibility.
            if (readMoreView == null) {
                initReadMore();
            }
            readMoreView.setVisibility(View.VISIBLE);
        } else {
            if (readMoreView != null) {
                readMoreView.setVisibility(View.GONE);
            }
        }
    }

    protected void bindSource(ShareDetail data) {
        // COLLECT shows the label and group name with no date. REFINE shows the formatted date,
        // the label and the group name. Other modes show only the date and hide the source.
        if (displayMode == DISPLAY_MODE_COLLECT) {
            timestampText.setText("发表于 ");
            sourceText.setText(data.getGroupName());
            sourceText.setVisibility(View.VISIBLE);
        } else {
            String createdAt = "";
            // A null publishing time is passed to the date formatter as an empty string.
            if (data.getPublishedAt() != null) {
                createdAt = data.getPublishedAt();
            }
            if (displayMode == DISPLAY_MODE_REFINE) {
                sourceText.setText(data.getGroupName());
                sourceText.setVisibility(View.VISIBLE);
                timestampText
                        .setText(String.format(Locale.getDefault(), "%s  发表于  ",
                                DateTimeUtils.formatDateDots2(createdAt)));
            } else {
                sourceText.setVisibility(View.GONE);
                timestampText.setText(DateTimeUtils.formatDateDots2(createdAt));
            }
        }
    }

    protected void bindFooter(ShareDetail data) {
        // 收藏按钮
        updateCollectButton(data);

        // 清空评论区
        commentGroup.setVisibility(View.GONE);
        // Clearing first means updateRewardList must insert a fresh type-1 row at index 0, so the
        // group always has at least one child when the check below runs.
        commentGroup.removeAllViews();

        // 打赏状态和信息
        updateRewardList(data);
        // The reward row is added before the view count, so the view-count row lands at index 1.
        updateRewardButton(data);

        // 阅读数
        updateViewCount(data);

        // Visibility is decided before refreshComments appends the comment rows, which is enough
        // because the reward row is already present.
        if (commentGroup.getChildCount() > 0) {
            commentGroup.setVisibility(View.VISIBLE);
        }

        // 按钮状态
        if (displayMode == DISPLAY_MODE_COLLECT) {
            // Collect mode hides all actions and skips the comment previews entirely.
            rewardButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            if (collectButton != null) collectButton.setVisibility(View.GONE);
        } else {
            rewardButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            if (collectButton != null) collectButton.setVisibility(View.VISIBLE);

            // 刷新评论口水区
            refreshComments(data, false);
        }

        if (data.getGroupSource() != null) {
            int groupSource = data.getGroupSource().getRole();
            // The applicant and expired-user roles hide every action in any mode, overriding the
            // visible state set above.
            if (groupSource == GroupInfo.ROLE_APPLICANT || groupSource == GroupInfo.ROLE_EXPIRED_USER) {
                rewardButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                if (collectButton != null) collectButton.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isUploading(ShareDetail data) {
        // A negative position marks a post that is still being sent; the same position is the id
        // that isShareFailed checks.
        return data.getPosition() < 0;
    }

}
