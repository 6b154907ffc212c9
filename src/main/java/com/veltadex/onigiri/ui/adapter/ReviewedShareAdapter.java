/*
 * Lists reviewed shares beneath a fixed hint header. Row 0 is always the header, and the rest is
 * either a single empty-state row when there are no shares or one row per share. getItemCount and
 * getItemViewType derive this layout from whether shareItems is empty, and onCreateViewHolder and
 * onBindViewHolder follow the same three view types (0 header, 1 empty, 2 share), so share i sits
 * at adapter position i + 1. Each share row shows the author, the text, the submit time and any
 * linked question, and it opens the share's detail screen when tapped.
 */
package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ShareRepItem;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.ui.activity.ReviewShareDetailActivity;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ReviewedShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GuideHelper listener;
    /**
     * Owned list that setItems and appendItems copy into; the caller's list object is never
     * stored.
     */
    private List<ShareRepItem> shareItems = new ArrayList<>();

    public ReviewedShareAdapter(GuideHelper listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents wholesale and redraws everything, which also covers switching between
     * the empty row and share rows.
     */
    public void setItems(List<ShareRepItem> items) {
        shareItems.clear();
        shareItems.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<ShareRepItem> items) {
        int start = shareItems.size();
        shareItems.addAll(items);
        // The shares follow the header row. On an empty list they also take the empty row's place.
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            // Offset by one for the header: with 3 shares and 2 new ones, start is 3 and adapter
            // positions 4 and 5 are announced as inserted.
            notifyItemRangeInserted(start + 1, items.size());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, header and empty-state; otherwise there is one row
        // per share plus the header.
        return shareItems.isEmpty() ? 2 : shareItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : (shareItems.isEmpty() ? 1 : 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and empty rows have nothing to bind; share rows map back to shareItems by
        // subtracting the header row.
        if (holder.getItemViewType() == 2) {
            ((ShareViewHolder) holder).bind(shareItems.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        return viewType == 0 ? new HintViewHolder(inf.inflate(R.layout.header_review_hint, parent, false))
                : (viewType == 1 ? new HintViewHolder(inf.inflate(R.layout.item_reviewed_list_empty, parent, false))
                : (viewType == 2 ? new ShareViewHolder(inf.inflate(R.layout.item_reviewed_share, parent, false)) : null));
    }

    /**
     * Plain holder for the header and empty-state layouts, which carry no per-item data.
     */
    private class HintViewHolder extends BaseViewHolder<Object> {

        public HintViewHolder(View itemView) {
            super(itemView);
        }

    }

    private class ShareViewHolder extends BaseViewHolder<ShareRepItem> {

        /**
         * These initializers run after the BaseViewHolder constructor returns, so each view is
         * looked up once per holder through findView.
         */
        public ImageView avatar = (ImageView) findView(R.id.avatar);
        public TextView name = (TextView) findView(R.id.name);
        public ImageView verified = (ImageView) findView(R.id.verified);
        public TextView title = (TextView) findView(R.id.title);
        public TextView content = (TextView) findView(R.id.content);
        public TextView time = (TextView) findView(R.id.time);
        public View questionContainer = findView(R.id.question_container);
        public TextView questionContent = (TextView) findView(R.id.question_content);
        public View questionType = findView(R.id.question_type);

        public ShareViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Joins the question author's nickname and the question title with a full-width colon;
         * with no question the result is empty.
         */
        private Spannable buildQuestionText(ShareRepItem item) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            QuestionResponse question = item.getQuestion();
            if (question != null) {
                sb.append(question.getAuthor().getNickname())
                    .append("：")
                    .append(question.getTitle());
            }
            return sb;
        }

        public void bind(final ShareRepItem item) {
            final SimpleUser author = item.getAuthor();
            if (author != null) {
                Glide.with(context)
                        .load(author.getAvatar().getLarge())
                        .asBitmap()
                        .into(new CircleImageTarget(avatar));
                name.setText(author.getNickname());
                title.setText(author.getTitle());
                // The listener is set before the clickable flag below, because setting a listener
                // marks the view clickable and the flag chosen from the author's title
                // authorization must win.
                verified.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the badge starts a member-authorization guide for the author's
                        // title, anchored on the badge view.
                        listener.with(new GuideHelper.MemberAuthGuide(author.getTitle()))
                                .setTargetView(v)
                                .finish();
                    }
                });
                if (author.getIsTitleAuthorization()) {
                    verified.setVisibility(View.VISIBLE);
                    verified.setClickable(true);
                } else {
                    verified.setVisibility(View.GONE);
                    verified.setClickable(false);
                }
            }
            // A share with no text shows the label for its content type instead.
            if (TextUtils.isEmpty(item.getText())) {
                content.setText(
                        TextHelper.getContentTypeLabel(item.getContentType())
                );
            } else {
                content.setText(item.getText());
            }
            String prefix = "提交时间 ";
            // The creation time is formatted by DateTimeUtils.formatDateDots and shown after a
            // fixed label prefix.
            String fullText = prefix + DateTimeUtils.formatDateDots(item.getCreatedAt());
            time.setText(fullText);
            // The question block needs both a question and its id; the type marker inside it shows
            // only when the question has at least one link.
            if (item.getQuestion() != null && item.getQuestion().getId() != null) {
                questionContainer.setVisibility(View.VISIBLE);
                questionContent.setText(buildQuestionText(item), TextView.BufferType.SPANNABLE);
                if (item.getQuestion().getLinks() != null && item.getQuestion().getLinks().size() > 0) {
                    questionType.setVisibility(View.VISIBLE);
                } else {
                    questionType.setVisibility(View.GONE);
                }
            } else {
                questionContainer.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the share id narrowed to an int.
                    v.getContext().startActivity(
                            ReviewShareDetailActivity.newIntent(v.getContext(), item.getId().intValue())
                    );
                }
            });
        }

    }

}
