/*
 * Binds a QuestionResponse into a question card: the title with a linked author name, the date, an
 * image grid and a status area that switches between published, reviewing, sending and send-failed
 * states. bind picks the state from the sign of the id, the failure record in GroupManager and
 * getIsCheck. Each show method sets the up button, ignore button, status icon and text, and review
 * label together. A lazily created ObjectAnimator spins the status icon while sending, and every
 * other state stops it. The up button's style follows the Checkable state, and bindWithPayloads
 * refreshes the whole card, only the failed state, or only the up button.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.RichQuestionContent;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.helper.LinkSpan;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuestionHolder extends BaseViewHolder<QuestionResponse> implements Checkable {
    private TextView contentText;
    private TextView timeText;
    private TextView upButton;
    private TextView ignoreButton;
    private GridImageGroup imageGroup;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView reviewStatus;
    /**
     * Null until the first sending state, then reused for every later spin; stopSpinner checks for
     * null.
     */
    private ObjectAnimator animator;
    /**
     * Starts false and mirrors the up button's style, so setChecked restyles only when this value
     * changes.
     */
    private boolean checked;
    /**
     * Fixed at construction; decides whether the ignore button appears initially and in the
     * published state.
     */
    private boolean showIgnore;

    public QuestionHolder(View itemView, boolean showIgnore) {
        super(itemView);
        this.showIgnore = showIgnore;
        contentText = (TextView) findView(R.id.question_content);
        timeText = (TextView) findView(R.id.timestamp);
        upButton = (TextView) findView(R.id.up_btn);
        ignoreButton = (TextView) findView(R.id.ignore_btn);
        imageGroup = (GridImageGroup) findView(R.id.image_group);
        // Single-image and multi-image layouts use the same item size.
        imageGroup.setSingleItemSizeRes(R.dimen.question_content_image_size);
        imageGroup.setItemSizeRes(R.dimen.question_content_image_size);
        // bind hands the grid RichQuestionContent items, so each data object is cast to that type
        // and loaded as a default thumbnail.
        imageGroup.setAdapter(new GridImageGroup.ImageLoader() {
            @Override
            public void load(Context context, ImageView imageView, Object data, int position) {
                String url = ((RichQuestionContent) data).getImage();
                Glide.with(context)
                        .load(ImageUrlHelper.applyDefaultThumbnail(url))
                        .asBitmap()
                        .centerCrop()
                        .into(imageView);
            }
        });
        imageGroup.setOnItemClickListener(new GridImageGroup.ItemClickListener() {
            @Override
            public void onItemClick(Context context, ImageView imageView, Object itemDate, int position) {
                // The tapped view's index among the grid's children becomes the starting page. The
                // browser receives each item's full image URL, not the thumbnail URL.
                int index = imageGroup.indexOfChild(imageView);
                List list = imageGroup.getDataList();
                // A null data list leaves nothing to browse, so the tap is ignored.
                if (list != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        urls.add(((RichQuestionContent) list.get(i)).getImage());
                    }
                    context.startActivity(ImageBrowserActivity.newIntent(context, urls, index));
                }
            }
        });
        if (showIgnore) {
            ignoreButton.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setVisibility(View.GONE);
        }
        statusIcon = (ImageView) findView(R.id.status_icon);
        statusText = (TextView) findView(R.id.status_text);
        // Status icon, status text and review label start hidden until bind selects a state.
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        reviewStatus = (TextView)findView(R.id.question_review_status);
        reviewStatus.setVisibility(View.GONE);
    }

    /**
     * Hides both action buttons and the review label, shows a loading icon with secondary-colored
     * text and starts the spinner. The spinner keeps running until stopSpinner cancels it.
     */
    private void showSending() {
        if (animator == null) {
            animator = createSpinner();
        }
        upButton.setVisibility(View.GONE);
        ignoreButton.setVisibility(View.GONE);
        reviewStatus.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_loading);
        statusText.setText("正在发送");
        statusText.setTextColor(context.getResources().getColor(R.color.text_secondary));
        animator.start();
    }

    /**
     * A null or zero up count shows the bare label, and a count of 5 shows "同问 5". A null hadUp is
     * treated as not checked.
     */
    private void bindUpButton(QuestionResponse questionData) {
        if (questionData.getUpCount() != null && questionData.getUpCount() > 0) {
            upButton.setText(String.format(Locale.getDefault(), "同问 %d", questionData.getUpCount()));
        } else {
            upButton.setText("同问");
        }
        setChecked(questionData.getHadUp() != null && questionData.getHadUp());
    }

    private void showReviewing() {
        stopSpinner();
        upButton.setVisibility(View.GONE);
        ignoreButton.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        reviewStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Also used directly for payload 3, without rebinding the title or images. The label comes
     * from retryLabel and depends on getIsCheck.
     */
    private void showSendFailed(QuestionResponse questionData) {
        stopSpinner();
        upButton.setVisibility(View.GONE);
        ignoreButton.setVisibility(View.GONE);
        reviewStatus.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_send_failed);
        statusText.setText(retryLabel(questionData));
        statusText.setTextColor(context.getResources().getColor(R.color.text_error));
    }

    /**
     * Turns the icon through a full circle every 600 ms at constant speed and repeats forever. The
     * keyframes at 90-degree steps trace the same path as 0 to 360.
     */
    private ObjectAnimator createSpinner() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusIcon, "rotation", new float[]{
                0f, 90f, 180f, 270f, 360f
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(600);
        return animator;
    }

    /**
     * The only state that shows the up button. The ignore button is shown here only when
     * showIgnore was set.
     */
    private void showPublished(QuestionResponse questionData) {
        stopSpinner();
        upButton.setVisibility(View.VISIBLE);
        if (showIgnore) {
            ignoreButton.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setVisibility(View.GONE);
        }
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        reviewStatus.setVisibility(View.GONE);
        bindUpButton(questionData);
    }

    /**
     * Rotation is reset after cancel so the icon is not left at an angle when it is reused for the
     * failed icon or shown again.
     */
    private void stopSpinner() {
        if (animator != null) {
            animator.cancel();
            statusIcon.setRotation(0f);
        }
    }

    /**
     * A negative id sends bind to the sending or send-failed state. Zero and positive ids go to
     * reviewing or published.
     */
    private boolean isTempQuestion(QuestionResponse questionData) {
        return questionData.getId() < 0;
    }

    /**
     * A true getIsCheck gives the re-edit label; null or false gives the tap-to-retry label.
     */
    private String retryLabel(QuestionResponse questionData) {
        if (questionData.getIsCheck() != null && questionData.getIsCheck()) {
            return "重新编辑";
        } else {
            return "点击重试";
        }
    }

    @Override
    public void bind(QuestionResponse itemData, int position) {
        // Without an author, the content text shows only the title.
        if (itemData.getAuthor() != null) {
            String author = itemData.getAuthor().getNickname();
            String authorId = itemData.getAuthor().getUid();
            // The span covers only the nickname. For example, a nickname of length 3 is linked
            // over characters 0 to 3, and the full-width colon and the title stay unlinked.
            SpannableStringBuilder builder = new SpannableStringBuilder(author + "：" + itemData.getTitle());
            LinkSpan authorLink = new LinkSpan(Color.parseColor("#859AA3"), itemData.getGroupId(), authorId);
            builder.setSpan(authorLink, 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
        } else {
            contentText.setText(itemData.getTitle());
        }
        // Stopped first so a recycled holder does not keep spinning from a previous item;
        // showSending restarts the spinner when it is needed.
        stopSpinner();
        if (isTempQuestion(itemData)) {
            // For a negative id, GroupManager decides between failed and sending, keyed by the id
            // and this holder's tag string.
            if (GroupManager.getInstance().isFlyFailed(itemData.getId(), "QuestionHolder")) {
                showSendFailed(itemData);
            } else {
                showSending();
            }

        } else {
            // A null isCheck counts as false, so the question is shown as published.
            if (itemData.getIsCheck() != null && itemData.getIsCheck()) {
                showReviewing();
            } else {
                showPublished(itemData);
            }
        }
        timeText.setText(DateTimeUtils.formatDateDots(itemData.getCreatedAt()));
        List<RichQuestionContent> links = itemData.getLinks();
        if (links != null && links.size() > 0) {
            imageGroup.setVisibility(View.VISIBLE);
            imageGroup.setDataList(links);
        } else {
            // The data list is cleared as well as hidden, so getDataList no longer returns the
            // previous question's images.
            imageGroup.setDataList(new ArrayList<RichQuestionContent>());
            imageGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first payload is read, and it must be an Integer. Payloads 1, 2 and 5 rebind the
     * whole card with position -1, payload 3 switches to send-failed, payload 4 refreshes only the
     * up count and style, and any other value is ignored.
     */
    @Override
    public void bindWithPayloads(QuestionResponse itemData, List<Object> payloads) {
        if (payloads.isEmpty()) return;
        int typeValue = (int) payloads.get(0);
        switch (typeValue) {
            case 1: {
                bind(itemData, -1);
                break;
            }
            case 2: {
                bind(itemData, -1);
                break;
            }
            case 3: {
                showSendFailed(itemData);
                break;
            }
            case 4: {
                bindUpButton(itemData);
                break;
            }
            case 5: {
                bind(itemData, -1);
                break;
            }
            default:
                return;
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Restyles only when the state actually changes, so repeated binds with the same state do
     * nothing. Checked uses white text on the checked background; unchecked uses grey text on the
     * plain background.
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            if (checked) {
                upButton.setBackgroundResource(R.drawable.bg_unanswered_question_up_checked);
                upButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                upButton.setBackgroundResource(R.drawable.bg_unanswered_question_up);
                upButton.setTextColor(Color.parseColor("#859AA3"));
            }
            this.checked = checked;
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
