/*
 * Adapts the reason dialog for ignoring a question. It supplies the title, two preset reasons and
 * a hint for a free-text reason, and on submit it passes the trimmed reason to an optional
 * OnIgnoreListener.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RadioGroup;

import com.fantuan.onigiri.R;

public class IgnoreQuestionDialog extends ReasonDialog {
    private int questionId;
    private OnIgnoreListener listener;

    private void notifyIgnored(int questionId, String reason) {
        if (listener != null) {
            listener.onIgnore(reason);
        }
    }

    public static IgnoreQuestionDialog newInstance(int questionId) {
        Bundle args = new Bundle();
        args.putInt("id", questionId);
        IgnoreQuestionDialog dialog = new IgnoreQuestionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void readArguments(@NonNull Bundle args) {
        // A bundle without the id gives -1.
        questionId = args.getInt("id", -1);
    }

    @Override
    protected String getTitleText() {
        return "忽略的问题无法找回\n确定忽略么";
    }

    @Override
    protected void addReasonOptions(RadioGroup reasonGroup) {
        // Each preset uses a fixed view id, so the chosen option can be told apart by its id.
        reasonGroup.addView(createRadioButton(R.id.reason_confirm_already_answer, "此类型问题已回答过"));
        reasonGroup.addView(createRadioButton(R.id.reason_confirm_question_not_clear, "问题描述不清楚"));
    }

    @Override
    protected String getCustomReasonHint() {
        return "输入60字以内的理由，非必填";
    }

    @Override
    protected boolean onSubmit(CharSequence reason) {
        // Trims surrounding whitespace, so a reason made only of spaces arrives as an empty
        // string. The method returns true for every input.
        notifyIgnored(questionId, reason.toString().trim());
        return true;
    }

    public void setOnIgnoreListener(OnIgnoreListener listener) {
        this.listener = listener;
    }

    public interface OnIgnoreListener {
        void onIgnore(String reason);
    }
}
