/*
 * Shows the user's favorited shares in a RecyclerView and lets each one be unfavorited or opened.
 * The adapter keeps its own list, filled by setItems and appendItems, and exposes the last item's
 * id and creation time. Each holder binds a FavoriteItem's topic: author, verification badge, text
 * or content-type label, an optional quoted question and a clickable group link. The more button
 * posts a bottom menu whose unfavorite action removes the row once the server confirms. A row
 * click looks up the topic's group before opening the share detail.
 */
package com.veltadex.onigiri.ui.adapter;

import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.FavoriteItem;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.helper.LinkColorSpan;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CollectedShareAdapter extends RecyclerView.Adapter {

    /**
     * Changed by setItems, appendItems and the unfavorite callback in bind. The holder reaches it
     * through the enclosing adapter, so indexes must stay in step with the notify calls.
     */
    private List<FavoriteItem> items = new ArrayList<>();
    /**
     * Supplied by the caller and used only by the verification badge's click listener to show the
     * member-authorization guide.
     */
    private GuideHelper guideHelper;

    public CollectedShareAdapter(GuideHelper guideHelper) {
        this.guideHelper = guideHelper;
    }

    public CollectedShareViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CollectedShareViewHolder(inflater.inflate(R.layout.item_collected_share, parent, false));
    }

    public void bindHolder(CollectedShareViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setItems(List<FavoriteItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the last item's id, or null for an empty list. Because appendItems adds at the end,
     * this is the last item of the most recent page.
     */
    public Integer getLastId() {
        return items.size() == 0 ? null : items.get(items.size() - 1).getId();
    }

    /**
     * Follows the same rule as getLastId, but for the creation time string.
     */
    public String getLastCreatedAt() {
        return items.size() == 0 ? null : items.get(items.size() - 1).getCreatedAt();
    }

    /**
     * Example: 20 rows plus 10 new items notifies an insert of rows 20 to 29.
     */
    public void appendItems(@NonNull List<FavoriteItem> items) {
        int startIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startIndex, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates CollectedShareViewHolder, so this cast always holds.
        bindHolder((CollectedShareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 收藏列表 ViewHolder
     */
    class CollectedShareViewHolder extends BaseViewHolder<FavoriteItem> {

        /* views */
        public ImageView avatarView;
        public TextView nameView;
        public ImageView verifiedView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ImageView moreView;
        public TextView sourceView;

        public View questionContainer;
        public TextView questionContentView;
        public View questionTypeView;

        public CollectedShareViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) findView(R.id.avatar);
            nameView = (TextView) findView(R.id.name);
            verifiedView = (ImageView) findView(R.id.verified);
            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            timeView = (TextView) findView(R.id.time);
            moreView = (ImageView) findView(R.id.more);
            sourceView = (TextView) findView(R.id.source);

            questionContainer = findView(R.id.question_container);
            questionContentView = (TextView) findView(R.id.question_content);
            questionTypeView = findView(R.id.question_type);
        }

        /**
         * Builds "nickname：title" from the topic's question, or returns an empty builder when the
         * topic has no question.
         */
        private Spannable buildQuestionTitle(GroupShareItem topic) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            QuestionResponse question = topic.getQuestion();

            if (question != null) {
                builder.append(question.getAuthor().getNickname()).append("：").append(question.getTitle());
            }

            return builder;
        }

        public void bind(final FavoriteItem favoriteItem) {

            final GroupShareItem topic = favoriteItem.getTopic();

            // A favorite without a topic clears the row and its listeners, so nothing of a
            // previously bound share remains.
            if (topic == null) {
                itemView.setOnClickListener(null);
                moreView.setOnClickListener(null);
                avatarView.setImageDrawable(null);
                nameView.setText(null);
                titleView.setText(null);
                verifiedView.setVisibility(View.GONE);
                contentView.setText(null);
                timeView.setText(null);
                sourceView.setText(null);
                questionContainer.setVisibility(View.GONE);
                return;
            }

            final SimpleUser author = topic.getAuthor();

            // The avatar, name, title and badge are set only when the topic has an author.
            if (author != null) {
                Glide.with(context).load(author.getAvatar().getLarge())
                        .asBitmap()
                        .into(new CircleImageTarget(avatarView));

                nameView.setText(author.getNickname());
                titleView.setText(author.getTitle());

                // setOnClickListener also marks the view clickable, so the setClickable calls
                // below must come after it for them to take effect.
                verifiedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guideHelper.with(new GuideHelper.MemberAuthGuide(author.getTitle()))
                                .setTargetView(view).finish();
                    }
                });

                if (author.getIsTitleAuthorization()) {
                    verifiedView.setVisibility(View.VISIBLE);
                    verifiedView.setClickable(true);
                } else {
                    verifiedView.setVisibility(View.GONE);
                    verifiedView.setClickable(false);
                }
            }

            // Shares whose text is null or empty show the label TextHelper gives for their content
            // type instead.
            if (TextUtils.isEmpty(topic.getText())) {
                String label = TextHelper.getContentTypeLabel(topic.getContentType());
                contentView.setText(label);
            } else {
                contentView.setText(topic.getText());
            }

            timeView.setText(DateTimeUtils.formatDateDots(topic.getCreatedAt()));

            // The quote block needs both a question and its id. The link badge appears only when
            // that question has at least one link.
            if (topic.getQuestion() != null && topic.getQuestion().getId() != null) {
                questionContainer.setVisibility(View.VISIBLE);

                Spannable questionTitle = buildQuestionTitle(topic);
                questionContentView.setText(questionTitle, TextView.BufferType.SPANNABLE);

                if (topic.getQuestion().getLinks() != null && topic.getQuestion().getLinks().size() > 0) {
                    questionTypeView.setVisibility(View.VISIBLE);
                } else {
                    questionTypeView.setVisibility(View.GONE);
                }
            } else {
                questionContainer.setVisibility(View.GONE);
            }

            // Example: the prefix is 4 characters, so for a group named "Dev" start is 4 and both
            // spans cover 4 to 7. INCLUSIVE_EXCLUSIVE would extend them over text inserted at the
            // start but not at the end.
            SpannableStringBuilder sourceBuilder = new SpannableStringBuilder("发表于 ");
            int start = sourceBuilder.length();
            sourceBuilder.append(topic.getGroup().getName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
            LinkColorSpan clickableSpan = new LinkColorSpan() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(ShareListActivity.newIntent(
                            context, topic.getGroupId()));
                }
            };

            sourceBuilder.setSpan(colorSpan, start, sourceBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sourceBuilder.setSpan(clickableSpan, start, sourceBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sourceView.setText(sourceBuilder, TextView.BufferType.SPANNABLE);
            // ClickableSpan clicks are delivered only under LinkMovementMethod, and the
            // transparent highlight hides the tint it would otherwise draw on press.
            sourceView.setMovementMethod(LinkMovementMethod.getInstance());
            sourceView.setHighlightColor(Color.TRANSPARENT);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The menu's only entry unfavorites the share. The result is observed on the
                    // main thread because the callback changes the adapter and notifies the
                    // RecyclerView.
                    BottomListMenuDialog dialog = new BottomListMenuDialog.Builder()
                            .addItem("取消收藏", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ShareManager.getInstance().unfavoriteShare(topic.getId())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ApiErrorSubscriber<Success>() {
                                                @Override
                                                public void onNext(Success success) {
                                                    ToastUtils.showToast("操作成功");
                                                    // The item's index is looked up when the request
                                                    // succeeds, so rows removed or rebound since the menu
                                                    // opened are accounted for.
                                                    int index = items.indexOf(favoriteItem);
                                                    if (index >= 0) {
                                                        items.remove(index);
                                                        notifyItemRemoved(index);
                                                    }

                                                    // An emptied list posts "event_empty_list" on RxBus,
                                                    // and this check runs even when the item had already
                                                    // been removed.
                                                    if (items.size() == 0) {
                                                        RxBus.defaultBus.post("event_empty_list");
                                                    }

                                                }
                                            });
                                }
                            })
                            .setShowCancel(true)
                            .build();

                    // The dialog is not shown here: MessageHelper wraps it in a Message, which is
                    // posted on RxBus for a subscriber to display.
                    Message message = MessageHelper.obtainShowDialogMessage(dialog);
                    RxBus.defaultBus.post(message);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // first() takes only the first group emitted, so one click starts at most one
                    // detail activity. The group value itself goes unused; only its arrival
                    // matters.
                    GroupManager.getInstance().getGroupById(topic.getGroupId())
                            .first()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorSubscriber<GroupInfo>() {
                                @Override
                                public void onNext(GroupInfo group) {
                                    context.startActivity(ShareDetailActivity.createIntent(context, topic.getId()));
                                }
                            });
                }
            });
        }
    }
}
