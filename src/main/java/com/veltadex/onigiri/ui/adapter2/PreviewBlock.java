/*
 * Header block of a group's preview: cover, name and counts, then either a leader, summary and
 * rules section or a question entry, depending on the viewer's role. bind fills the shared header
 * first. It then sends applicant and expired-user roles to bindJoinedState and every other role to
 * bindStatusButtons, which hides that section and shows the question entry. After either path, the
 * question entry's visibility is set again from feature and permission 4. bindWithPayloads handles
 * two Integer payloads, which refresh either the question entry or the cover and name.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.ui.dialog.UserAgreementDialog;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;
import com.veltadex.onigiri.ui.helper.LinkColorSpan;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.ImageUrlHelper;

import java.util.List;
import java.util.Locale;

public class PreviewBlock extends BaseViewHolder<GroupInfo> {
	
	private ImageView coverView;
	private TextView nameView;
	private TextView infoView;
	private TextView questionButton;
	private View questionArrow;
	
	private ImageView leaderAvatar;
	private TextView leaderNickname;
	private ImageView leaderAuth;
	private TextView leaderTitle;
	private TextView leaderSummary;
	
	private TextView summaryTitle;
	private TextView summaryContent;
	private TextView courseTitle;
	private TextView courseContent;
	
	private View rulesDivider;
	private View rulesDivider2;
	private TextView rulesTitle;
	private TextView rulesContent;
	private View howToUseTitle;
	private View howToUseContent;
	private View sharePreviewTitle;
	
	private View renewButton;
	
	/**
	 * Field initialisers run after the super constructor, so context is already set when this is
	 * read.
	 */
	private int iconSize = context.getResources()
			.getDimensionPixelSize(R.dimen.share_card_unanswered_question_icon);
	
	public PreviewBlock(View itemView) {
		super(itemView);
				
		coverView = findView(R.id.group_cover);
		nameView = findView(R.id.group_name);
		infoView = findView(R.id.group_info);
		questionButton = findView(R.id.question_btn);
		questionArrow = findView(R.id.question_btn_arrow);
		
		leaderAvatar = findView(R.id.leader_avatar);
		leaderNickname = findView(R.id.leader_nickname);
		leaderAuth = findView(R.id.leader_auth);
		leaderTitle = findView(R.id.leader_title);
		leaderSummary = findView(R.id.leader_summary);
		
		summaryTitle = findView(R.id.group_summary_title);
		summaryContent = (TextView) findView(R.id.group_summary_content);
		courseTitle = (TextView) findView(R.id.course_info_title);
		courseContent = (TextView) findView(R.id.course_info_content);
		
		rulesDivider = findView(R.id.rules_divider);
		rulesDivider2 = findView(R.id.rules_divider_2);
		rulesTitle = findView(R.id.rules_title);
		rulesContent = findView(R.id.rules_content);
		howToUseTitle = findView(R.id.how_to_use_title);
		howToUseContent = findView(R.id.how_to_use_content);
		sharePreviewTitle = findView(R.id.share_preview_title);
		
		renewButton = findView(R.id.renew_btn);
		
		//hide course info
		courseTitle.setVisibility(View.GONE);
		courseContent.setVisibility(View.GONE);
	}
	
	private void hideQuestion() {
		questionButton.setVisibility(View.GONE);
		questionArrow.setVisibility(View.GONE);
	}
	
	private void bindStatusButtons(GroupInfo item) {
		// The renew button is shown only to members of groups that are neither all-free nor a
		// course.
		if (item.getRole() == GroupInfo.ROLE_MEMBER) {
			if (item.isAllFree() || item.isCourse()) {
				renewButton.setVisibility(View.GONE);
			} else {
				renewButton.setVisibility(View.VISIBLE);
			}
		} else {
			renewButton.setVisibility(View.GONE);
		}
		
		// The leader, summary and rules section is hidden before the question entry is shown, so a
		// recycled holder does not keep the other layout.
		hideAll();
		bindQuestions(item);
	}
	
	private Drawable getIconDrawable(@DrawableRes int resId) {
		// Bounds are set to the intrinsic size because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws using the drawable's own bounds.
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
	
	private void hideAll() {
		leaderAvatar.setVisibility(View.GONE);
		leaderNickname.setVisibility(View.GONE);
		leaderTitle.setVisibility(View.GONE);
		leaderSummary.setVisibility(View.GONE);
		
		summaryTitle.setVisibility(View.GONE);
		summaryContent.setVisibility(View.GONE);
		courseTitle.setVisibility(View.GONE);
		courseContent.setVisibility(View.GONE);
		
		rulesDivider.setVisibility(View.GONE);
		rulesTitle.setVisibility(View.GONE);
		rulesContent.setVisibility(View.GONE);
		rulesDivider2.setVisibility(View.GONE);
		howToUseTitle.setVisibility(View.GONE);
		howToUseContent.setVisibility(View.GONE);
		
		leaderAuth.setVisibility(View.GONE);
		
		// Transparent here; bindLeader sets the background to white when the section is shown.
		itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
	}
	
	private void bindJoinedState(GroupInfo item) {
		// This path hides both renew and the question entry and shows the leader section instead.
		renewButton.setVisibility(View.GONE);
		hideQuestion();
		bindLeader(item);
		if (item.isCourse()) {
			courseTitle.setVisibility(View.VISIBLE);
			courseContent.setVisibility(View.VISIBLE);
			// The course end date is formatted into the string resource, and the course views are
			// shown only for courses.
			courseContent.setText(context.getString(R.string.share_list_course_info_content, 
					DateTimeUtils.formatDateChinese(item.getGroup().getEndAt())));
		} else {
			courseTitle.setVisibility(View.GONE);
			courseContent.setVisibility(View.GONE);
		}
		if (item.isTitleAuthorized()) {
			leaderAuth.setVisibility(View.VISIBLE);
		} else {
			leaderAuth.setVisibility(View.GONE);
		}
		
	}
	
	private void bindQuestions(GroupInfo item) {
		Integer unReplyCount = item.getStatistics().getUnansweredQuestionCount();
		String tip = "";
		// Null is checked before the comparison with 0 unboxes the value, so a missing count shows
		// the no-question text instead of throwing; a count of 3 gives "有3条团友提问".
		if (unReplyCount != null && unReplyCount != 0) {
			tip = String.format(Locale.getDefault(), "有%d条团友提问", item.getStatistics().getUnansweredQuestionCount());
		} else {
			tip = "暂时没有团友提问";
		}
		
		// An unread question switches the icon to the notify variant.
		if (item.hasUnreadQuestion()) {
			questionButton.setCompoundDrawables(getIconDrawable(R.drawable.icon_questions_notify), null, null, null);
		} else {
			questionButton.setCompoundDrawables(getIconDrawable(R.drawable.icon_questions), null, null, null);
		}
		
		questionButton.setText(tip);
		
		questionButton.setVisibility(View.VISIBLE);
		questionArrow.setVisibility(View.VISIBLE);
	}
	
	private void bindLeader(GroupInfo item) {
		SimpleUser leader = item.getLeader();
		
		if(leader != null) {
			// The divider starts hidden and is shown when either the leader summary or the group
			// summary has text.
			rulesDivider.setVisibility(View.GONE);
			
			// The avatar is loaded as a bitmap, center-cropped and drawn through CircleImageTarget
			// into the avatar view.
			Glide.with(context).load(item.getLeader().getAvatar().getLarge())
					.asBitmap().centerCrop().into(new CircleImageTarget(leaderAvatar));
			leaderNickname.setText(leader.getNickname());
			leaderTitle.setText(leader.getTitle());
			
			boolean hasLeaderSummary = !TextUtils.isEmpty(item.getGroup().getLeaderSummary());
			
			if (hasLeaderSummary) {
				leaderSummary.setText(item.getGroup().getLeaderSummary());
				leaderSummary.setVisibility(View.VISIBLE);
				rulesDivider.setVisibility(View.VISIBLE);
			} else {
				leaderSummary.setVisibility(View.GONE);
			}
		}
		
		leaderAvatar.setVisibility(View.VISIBLE);
		leaderNickname.setVisibility(View.VISIBLE);
		leaderTitle.setVisibility(View.VISIBLE);
		
		if (!TextUtils.isEmpty(item.getGroup().getSummary())) {
			summaryContent.setText(item.getGroup().getSummary());
			
			summaryContent.setVisibility(View.VISIBLE);
			summaryTitle.setVisibility(View.VISIBLE);
			summaryContent.setVisibility(View.VISIBLE);
			
			rulesDivider.setVisibility(View.VISIBLE);
		} else {
			summaryContent.setVisibility(View.GONE);
			summaryTitle.setVisibility(View.GONE);
			summaryContent.setVisibility(View.GONE);
		}
		
		
		//bind rules, howtouse titles and contents
		rulesTitle.setVisibility(View.VISIBLE);
		rulesContent.setVisibility(View.VISIBLE);
		rulesDivider2.setVisibility(View.VISIBLE);
		howToUseTitle.setVisibility(View.VISIBLE);
		howToUseContent.setVisibility(View.VISIBLE);
		
		// The movement method is needed for the clickable span in the rules text to receive taps.
		rulesContent.setText(buildRulesText(item));
		rulesContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	private SpannableStringBuilder buildRulesText(GroupInfo item) {
		SpannableStringBuilder chargeRules;
		if (item.isCourse()) {
			chargeRules = new SpannableStringBuilder(
					context.getResources().getString(R.string.share_list_charge_rules_for_course));
		} else {
			chargeRules = new SpannableStringBuilder(
					context.getResources().getString(R.string.share_list_charge_rules));
		}
		// The link covers the 8 characters from length-13 to length-5, so both rule strings must
		// end with the link text followed by exactly 5 more characters; a 40-character string gets
		// a span from 27 to 35.
		chargeRules.setSpan(new LinkColorSpan() {
			
			@Override
			public void onClick(View widget) {
				// The dialog needs a support fragment manager, so the click does nothing when the
				// context is not an AppCompatActivity.
				if (context instanceof AppCompatActivity) {
					new UserAgreementDialog().show(((AppCompatActivity) context).getSupportFragmentManager(), "userAgreement");
				}
			}
			
		}, chargeRules.length() - 13, chargeRules.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return chargeRules;
	}
	
	@Override
	public void bind(GroupInfo item, int position) {
		super.bind(item, position);
		
		// The cover URL gets thumbnail parameters from ImageUrlHelper before it is loaded.
		String cSuffix = ImageUrlHelper.applyThumbnailParams(item.getImageUrl(), 2, 750, 320);
		Glide.with(context).load(cSuffix).asBitmap().centerCrop().into(coverView);
		nameView.setText(item.getName());
		
		String infoStr = String.format(Locale.getDefault(), "团友：%d  话题数：%d", 
				item.getGroup().getFunsCount(), item.getStatistics().getShareCount());
		infoView.setText(infoStr);
		
		int role = item.getRole();
		// Applicants and expired users see the leader and rules section; every other role sees the
		// status buttons and the question entry.
		if (role == GroupInfo.ROLE_APPLICANT || role == GroupInfo.ROLE_EXPIRED_USER) {
			bindJoinedState(item);
		} else {
			bindStatusButtons(item);
		}
		
		// This runs after either path and overrides the question entry's visibility it set.
		if (item.hasFeature(4) 
				&& item.hasPermission(4)) {
			questionButton.setVisibility(View.VISIBLE);
			questionArrow.setVisibility(View.VISIBLE);
		} else {
			questionButton.setVisibility(View.GONE);
			questionArrow.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void bindWithPayloads(GroupInfo item, List<Object> payloads) {
		if (!payloads.isEmpty()) {
			// Only the first payload is read, and it must be an Integer or the cast throws; values
			// other than 512 and 513 change nothing.
			int payload = (Integer) payloads.get(0);
			switch (payload) {
			case 512:
				// Refreshes only the question button, and only when it is shown and this permission is held.
				if (item.hasPermission(8) && item.hasFeature(4) && item.hasPermission(4)) {
					bindQuestions(item);
				}
				break;
			case 513:
				// Unlike bind, this loads the raw image URL without thumbnail parameters.
				Glide.with(context).load(item.getImageUrl()).asBitmap().centerCrop().into(coverView);
				nameView.setText(item.getName());
				break;
			}
		}
	}

}
