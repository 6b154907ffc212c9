/*
 * A share card variant that does its own binding in place of ShareCardHolder's. It binds the
 * header, then shows the question summary, adding an image-suffix icon when the question has
 * links, and shows either the share text or a bracketed content-type label. It then hides the
 * source, shows a publish-time line and refreshes the action buttons. The views it fills, such as
 * questionContentText, are inherited from ShareCardHolder, and payload updates go straight to
 * ShareCardHolder.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.List;

public class TimedTextHolder extends ShareCardHolder {

    public TimedTextHolder(View itemView, int displayMode) {
        super(itemView, displayMode);
    }


    /**
     * An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set to the
     * intrinsic size here; with unset bounds the icon would draw with zero size.
     */
    private Drawable getCommentView(@DrawableRes int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void bind(ShareDetail shareDetail, int position) {
        // super.bind is not called; the header, texts and action buttons are all bound here.
        bindHeader(shareDetail);
        String questionContent = shareDetail.getQuestionSummary();
        if (!TextUtils.isEmpty(questionContent)) {
            questionContentText.setVisibility(View.VISIBLE);
            // 当问题内容非文本类型时，显示提示信息icon
            if (shareDetail.hasQuestionLinks()) {
                // " I " appends a space, a placeholder character and a space, and the span
                // replaces only the placeholder. For example, "abc" becomes "abc I " of length 6,
                // and the span covers index 4 to 5.
                SpannableStringBuilder builder = new SpannableStringBuilder(questionContent + " I ");
                CenteredImageSpan imageSpan = new CenteredImageSpan(getCommentView(R.drawable.icon_suffix_image));
                builder.setSpan(imageSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                questionContentText.setVisibility(View.VISIBLE);
                questionContentText.setText(builder);
            } else { // 文本类型问题
                questionContentText.setText(questionContent);
            }
        } else {
            questionContentText.setVisibility(View.GONE);
        }
        // A non-text share with null or empty text shows its content-type label in square
        // brackets. Text shares, matched in any letter case, and shares that have text show the
        // text itself.
        if (!"text".equalsIgnoreCase(shareDetail.getContentType()) && TextUtils.isEmpty(shareDetail.getText())) {
            textContentText.setText("[" + shareDetail.getContentTypeLabel() + "]");
        } else {
            textContentText.setText(shareDetail.getText());
        }
        // A null publish time is passed to formatDateDots2 as an empty string.
        String publishedAt = shareDetail.getPublishedAt() != null ? shareDetail.getPublishedAt() : "";
        sourceText.setVisibility(View.GONE);
        timestampText.setText("发布时间 " + DateTimeUtils.formatDateDots2(publishedAt));
        updateActionButtons(shareDetail);
    }

    @Override
    public void bindWithPayloads(ShareDetail shareDetail, List<Object> payload) {
        super.bindWithPayloads(shareDetail, payload);
    }
}
