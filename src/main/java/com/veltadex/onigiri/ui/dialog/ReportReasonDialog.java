/*
 * Reason dialog for reporting a reply or a topic. The factories put the target id and a prompt
 * naming its author into the arguments, and readArguments restores them. The base class receives
 * four fixed reason options, a confirm label, the title and a hint for a custom reason. On submit,
 * a non-blank reason is sent through ShareManager.reportShare and success is shown as a toast.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class ReportReasonDialog extends ReasonDialog {

  /**
   * Both factories funnel into newInstance; the reply and topic cases differ only in where the id
   * comes from and in the prompt wording.
   */
  public static ReportReasonDialog newReportForReply(ReplyResponse reply) {
    return ReportReasonDialog.newInstance(reply.getId(),
      String.format(Locale.getDefault(), "要举报%s的该条评论吗？",
        reply.getAuthor().getNickname()));
  }

  public static ReportReasonDialog newReportForTopic(ShareDetail detail) {
    return ReportReasonDialog.newInstance(detail.getId(),
      String.format(Locale.getDefault(), "要举报%s的该条话题吗？",
        detail.getAuthorNickname()));
  }

  public static ReportReasonDialog newInstance(int id, String title) {
    Bundle args = new Bundle();
    args.putInt("id", id);
    args.putString("title", title);

    ReportReasonDialog dialog = new ReportReasonDialog();
    dialog.setArguments(args);

    return dialog;
  }

  private int reportId;
  private String title;

  @Override
  protected void readArguments(@NonNull Bundle args) {
    // A missing id becomes -1, and that value would be sent as the report target.
    reportId = args.getInt("id", -1);
    title = args.getString("title", "");
  }

  @Override
  protected void addReasonOptions(RadioGroup container) {
    container.addView(
      createRadioButton(R.id.reason_confirm_ad_or_fake_info, "垃圾广告、不实信息")
    );
    container.addView(
      createRadioButton(R.id.reason_confirm_sensitive_content, "敏感、色情内容")
    );
    container.addView(
      createRadioButton(R.id.reason_confirm_personal_attack, "骚扰、人身攻击")
    );
    container.addView(
      createRadioButton(R.id.reason_confirm_copyright_issue, "涉及版权、名誉及肖像权问题")
    );
  }

  @Override
  protected String getConfirmText() {
    return "举报";
  }

  @Override
  protected String getTitleText() {
    return title;
  }

  @Override
  protected boolean onSubmit(CharSequence reason) {
    // Blank or whitespace-only input gets a toast and false, and nothing is sent. The check trims,
    // but the reason is sent untrimmed.
    if (TextUtils.isEmpty(reason.toString().trim())) {
      ToastUtils.showToast("举报理由不能为空");
      return false;
    }

    // True is returned as soon as the request starts, before the server answers.
    reportContent(reportId, reason.toString());
    return true;
  }

  @Override
  protected String getCustomReasonHint() {
    return "输入60字以内的理由";
  }

  private void reportContent(int id, String reason) {
    // Results are delivered on the main thread so the toast runs there. Only onNext is overridden,
    // so errors are left to ApiErrorSubscriber's own handling.
    ShareManager.getInstance().reportShare(id, reason)
      .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Success>() {
      @Override
      public void onNext(Success response) {
        ToastUtils.showToast("举报成功");
      }
    });
  }
}
