/*
 * Lets the user pick a reason from radio buttons or type one, then passes it to onSubmit.
 * setupViews reads the arguments, sets the title, asks the subclass for options through
 * addReasonOptions, appends a custom-reason button and wires the listeners. Choosing a preset
 * stores its text in selectedReason. Choosing the custom option clears selectedReason and reveals
 * the text box, whose content is submitted when selectedReason is null. The positive button is
 * rebound so that it rejects reasons over MAX_COUNT and closes only when onSubmit returns true.
 */
package com.veltadex.onigiri.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.Locale;

public abstract class ReasonDialog extends BaseConfirmDialog {

    /**
     * This limit is used both by the counter display and by the submit check, and is measured with
     * TextHelper.getHalfVisualLength.
     */
    private static final int MAX_COUNT = 60;
    private RadioGroup reasonGroup;
    private EditText customReasonEdit;
    private TextView textCountView;
    /**
     * Null means the text box is the source of the reason; recordReason sets it, and checking the
     * custom option clears it.
     */
    protected CharSequence selectedReason = null;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Not attached here, because the base class adds the result to its content holder.
        return inflater.inflate(R.layout.dialog_base_reason_confrim, viewGroup, false);
    }

    /**
     * Runs before the title is bound, so subclasses can read arguments that getTitleText depends
     * on.
     */
    protected void readArguments(@NonNull Bundle args) {}

    protected abstract void addReasonOptions(RadioGroup reasonGroup);

    /**
     * Ids of -1 or lower are not applied, which leaves the view's default id; a null text leaves
     * the label empty.
     */
    protected RadioButton createRadioButton(@IdRes int id, String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setButtonDrawable(R.drawable.selector_default_radio_button);

        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // The same dimension is used for both the top and the bottom padding.
        int marginTBPadding = getContext().getResources().getDimensionPixelSize(R.dimen.default_radio_button_item_margin);

        radioButton.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.default_radio_button_text_padding), marginTBPadding, 0, marginTBPadding);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setTextColor(Color.parseColor("#3F3F3F"));
        radioButton.setTextSize(14);
        if (id > -1) {
            radioButton.setId(id);
        }
        if (text != null) {
            radioButton.setText(text);
        }
        return radioButton;
    }

    @Override
    protected void setupViews() {
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        // 标题栏
        bindTitle();

        // 原因
        reasonGroup = findView(R.id.reason_group);
        // Subclass options are added before the custom option, so the custom option is the last
        // child, which showCustomReasonInput relies on.
        addReasonOptions(reasonGroup);

        // 自定义(手动输入)
        customReasonEdit = findView(R.id.custom_reason_edit);
        customReasonEdit.setHint(getCustomReasonHint());

        reasonGroup.addView(createRadioButton(R.id.reason_confirm_custom_reason, "其他理由(手动输入)"));

        textCountView = findView(R.id.text_count_hint);
        // Shows 0/60 before any typing.
        updateTextCount(0);

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.reason_confirm_custom_reason:
                        // Clearing it makes the text box the source of the submitted reason.
                        selectedReason = null;
                        //显示editView
                        showCustomReasonInput();
                        KeyboardUtils.showKeyboard(getContext(), customReasonEdit);
                        break;
                    default:
                        KeyboardUtils.hideKeyboard(getContext(), customReasonEdit);
                        // Focus moves to the group so that the text box stops taking input while a
                        // preset is chosen.
                        customReasonEdit.setCursorVisible(false);
                        reasonGroup.requestFocus();
                        recordReason(reasonGroup, checkedId);
                        break;
                }

            }
        });
        customReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed text, so leading and trailing spaces are not
                // counted.
                String reason = s.toString().trim();
                int length = TextHelper.getHalfVisualLength(reason);
                updateTextCount(length);
            }
        });
        customReasonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box checks the custom option, and the group listener then reveals
                // the box and opens the keyboard.
                reasonGroup.check(R.id.reason_confirm_custom_reason);
            }
        });
        setPositiveText(getConfirmText());

        // This replaces the wrapper set in BaseConfirmDialog.onCreateView, so positiveListener is
        // not called here and a tap does not always close the dialog.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence outReason;
                // Also null when nothing has been checked yet, in which case the typed text,
                // possibly empty, is used.
                if (selectedReason == null) {
                    outReason = customReasonEdit.getText().toString();
                } else {
                    outReason = selectedReason;
                }

                int length = TextHelper.getHalfVisualLength(outReason);
                // Over the limit a toast is shown and the dialog stays open.
                if (length > MAX_COUNT) {
                    ToastUtils.showToast("理由最多60字");
                } else {
                    // When onSubmit returns false the dialog stays open, so the subclass can
                    // reject the input.
                    if (onSubmit(outReason)) {
                        dismiss();
                    }
                }
            }
        });
    }

    protected String getConfirmText() {
        return "确定";
    }

    protected void recordReason(RadioGroup reasonGroup, @IdRes int checkedId) {
        // Takes the label of the checked RadioButton; subclasses may override this to store
        // something else.
        selectedReason = ((RadioButton) reasonGroup.findViewById(checkedId)).getText();
    }

    /**
     * 更新输入框旁边字符数
     * @param currentCount 当前输入量
     */
    private void updateTextCount(int currentCount) {
        String numStr = String.valueOf(currentCount);
        // Example: currentCount 65 gives "65/60", and the span below colors only the first
        // numStr.length() = 2 characters red.
        String totalStr = String.format(Locale.getDefault(), "%s/%d", currentCount, MAX_COUNT);
        if (currentCount > MAX_COUNT) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F85F48"));
            SpannableStringBuilder builder = new SpannableStringBuilder(totalStr);
            builder.setSpan(span, 0, numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textCountView.setText(builder);
        } else {
            textCountView.setText(totalStr);
        }
    }

    /**
     * 初始化标题栏
     */
    private void bindTitle() {
        TextView titleView = findView(R.id.base_reason_dialog_title);
        titleView.setText(getTitleText());
    }

    /**
     * Empty by default; subclasses override this to give the dialog a title.
     */
    protected String getTitleText() {
        return "";
    }

    /**
     * 显示自定义原因部分
     */
    private void showCustomReasonInput() {
        int reasonMarginTop;
        int reasonHeight;
        // The text box is moved down by the height of every child except the last, the custom
        // option, taking each child to be as tall as the first. Example: 4 children with 48 px
        // measured height give 3 × 48 = 144 px.
        if (reasonGroup.getChildCount() > 0) {
            View view = reasonGroup.getChildAt(0);
            reasonHeight = reasonGroup.getChildCount() - 1;
            reasonMarginTop = view.getMeasuredHeight() * reasonHeight;
        } else {
            reasonMarginTop = 0;
            reasonHeight = 0;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customReasonEdit.getLayoutParams();
        // The cast expects the box to sit in a RelativeLayout; when there are no layout params,
        // the margin is skipped.
        if (layoutParams != null) {
            layoutParams.topMargin = reasonMarginTop;
            customReasonEdit.setLayoutParams(layoutParams);
        }
        customReasonEdit.setVisibility(View.VISIBLE);
        textCountView.setVisibility(View.VISIBLE);
        customReasonEdit.requestFocus();
        customReasonEdit.setCursorVisible(true);
    }

    protected String getCustomReasonHint() {
        return "";
    }

    /**
     * Return true to close the dialog; the reason is either preset text or the typed text as
     * entered.
     */
    protected abstract boolean onSubmit(CharSequence reason);
}
