/*
 * Shows a question and its answer as two "name：text" lines plus a dotted date. In each line the
 * author's name is a LinkSpan built from the group id and that author's uid. A question with links
 * gets an image icon at the end. An answer with no text shows a bracketed tag for its content type
 * instead.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.ui.helper.LinkSpan;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.GsonHelper;

public class QuestionAnswerHolder extends BaseViewHolder<ShareDetail> {
	
	private TextView questionView;
	private TextView answerView;
	private TextView timeView;
	
	public QuestionAnswerHolder(View itemView) {
		super(itemView);
		
		questionView = (TextView) findView(R.id.question_content);
		answerView = (TextView) findView(R.id.answer_content);
		timeView = (TextView) findView(R.id.timestamp);

	}
	
	private Drawable getIconDrawable(@DrawableRes int resId) {
		// Gives the drawable its intrinsic size as bounds before it is handed to the image span.
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	@Override
	public void bind(ShareDetail item, int position) {
		long gid = item.getGroupId();
		// With no question object the asker's uid is empty, but the name still gets a link span.
		String uidAsk = item.getQuestion() != null ? item.getQuestion().getUidAuthor() : "";
		String uidAns = item.getUidAuthor();
		
		String askerName = item.getQuestionAuthorName();
		String question = item.getQuestionTitle();
		
		if(item.hasQuestionLinks()) {
			SpannableStringBuilder sb = new SpannableStringBuilder(
					askerName + "：" + question + " I ");
			CenteredImageSpan ciSpan = new CenteredImageSpan(getIconDrawable(R.drawable.icon_suffix_image));
			LinkSpan linkSpan = new LinkSpan(gid, uidAsk);
			
			sb.setSpan(ciSpan, sb.length() - 2, sb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The link covers only the name, not the colon that follows it.
			sb.setSpan(linkSpan, 0, askerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			questionView.setText(sb);	
		} else {
			SpannableStringBuilder sb = new SpannableStringBuilder(askerName + "：" + question);
			LinkSpan linkSpan = new LinkSpan(gid, uidAsk);
			
			sb.setSpan(linkSpan, 0, askerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			questionView.setText(sb);			
		}
		
		String answerName = GsonHelper.getDisplayName(item.getCard().getAuthor());
		SpannableStringBuilder sb = null;
		
		// Text wins over the content type; a type outside the four known ones leaves the tag
		// empty, giving just "name：".
		if (!TextUtils.isEmpty(item.getText())) {
			sb = new SpannableStringBuilder(answerName + "：" + item.getText());
		} else {
			String contentType = item.getCard().getContentType();
			String contentTag = "";
			if ("voice".equals(contentType)) contentTag = "[语音]";
			else if ("image".equals(contentType)) contentTag = "[图片]";
			else if ("video".equals(contentType)) contentTag = "[视频]";
			else if ("link".equals(contentType)) contentTag = "[链接]";
			sb = new SpannableStringBuilder(answerName + "：" + contentTag);
		}

		LinkSpan linkSpan = new LinkSpan(gid, uidAns);
		// The answerer's link uses the item's own author uid, not the asker's.
		sb.setSpan(linkSpan, 0, answerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		answerView.setText(sb);
		timeView.setText(DateTimeUtils.formatDateDots(item.getCreatedAt()));
	}

}
