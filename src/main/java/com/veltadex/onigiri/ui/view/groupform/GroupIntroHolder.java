/*
 * Drives the welcome, introduction and summary inputs of a group form, plus the agreement line
 * under them. bind attaches length counters to the three inputs and fills them from the group if
 * setGroup ran first. It also shows the review bar when the group's intro is being checked.
 * Finally it turns the bracketed title in the agreement text into a tappable link that posts a
 * user-agreement dialog on the bus. isValid and checkLengths read the trimmed text through the
 * getters and toast on the first problem.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.ui.dialog.UserAgreementDialog;
import com.veltadex.onigiri.ui.helper.LinkColorSpan;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;

public class GroupIntroHolder extends FormHolder {

    private EditText welcomeInput;
    private TextView welcomeCount;
    private EditText introInput;
    private TextView introCount;
    private EditText summaryInput;
    private TextView summaryCount;
    private TextView contractText;
    private View messageBar;

    private GroupCheckResponse group;

    public GroupIntroHolder(@NonNull View root) {
        super(root);
        welcomeInput = findView(R.id.welcome);
        welcomeCount = findView(R.id.welcome_count);
        introInput = findView(R.id.introduction);
        introCount = findView(R.id.introduction_count);
        summaryInput = findView(R.id.summary);
        summaryCount = findView(R.id.summary_count);
        contractText = findView(R.id.contract);
        messageBar = findView(R.id.message_bar);
    }

    @Override
    public void bind() {
        welcomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The welcome counter measures half visual length against 15, while introduction
                // and summary count chars against 500. All three counters measure untrimmed text.
                welcomeCount.setText(TextHelper.formatProgress(TextHelper.getHalfVisualLength(s), 15), TextView.BufferType.SPANNABLE);
            }
        });
        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                introCount.setText(TextHelper.formatProgress(s.length(), 500), TextView.BufferType.SPANNABLE);
            }
        });
        summaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                summaryCount.setText(TextHelper.formatProgress(s.length(), 500), TextView.BufferType.SPANNABLE);
            }
        });
        if (group != null) {
            welcomeInput.setText(group.getWelcome());
            introInput.setText(group.getLeaderSummary());
            summaryInput.setText(group.getSummary());
            // The bar shows only when a group is given and its intro is flagged as checking. With
            // no group it keeps its layout visibility.
            messageBar.setVisibility(group.getIntroIsChecking() ? View.VISIBLE : View.GONE);
        }
        // Make the part between the title brackets a colored link
        SpannableStringBuilder ssb = new SpannableStringBuilder(contractText.getText());
        // The agreement text must contain both brackets, since a missing one gives an index of -1
        // and an invalid range. end adds one so the closing bracket falls inside the span.
        int start = ssb.toString().indexOf("《");
        int end = ssb.toString().indexOf("》") + 1;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        LinkColorSpan linkSpan = new LinkColorSpan() {
            @Override
            public void onClick(View widget) {
                RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(new UserAgreementDialog()));
            }
        };
        // Both spans cover the same range: the color span paints it and the link span handles the
        // tap.
        ssb.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(linkSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contractText.setText(ssb, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what lets the link span receive clicks. The transparent highlight
        // hides the tap background.
        contractText.setMovementMethod(LinkMovementMethod.getInstance());
        contractText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Stores the group for bind to read. Calling this after bind fills nothing.
     */
    public void setGroup(GroupCheckResponse group) {
        this.group = group;
    }

    public String getWelcome() {
        return welcomeInput.getText().toString().trim();
    }

    public String getIntroduction() {
        return introInput.getText().toString().trim();
    }

    public String getSummary() {
        return summaryInput.getText().toString().trim();
    }

    public boolean isValid() {
        // The flag is true when any trimmed field is empty; in that case it toasts and the method
        // returns false. A true result means all three fields hold text.
        boolean isValid = getWelcome().length() == 0
                || getIntroduction().length() == 0
                || getSummary().length() == 0;
        if (isValid) {
            ToastUtils.showToast("内容不能为空");
        }
        return !isValid;
    }

    /**
     * Limits apply to the trimmed text: welcome 15 in half visual length, introduction 500 and
     * summary 500 in chars. Only the first field over its limit gets a toast.
     */
    public boolean checkLengths() {
        int welcomeLength = TextHelper.getHalfVisualLength(getWelcome());
        if (welcomeLength > 15) {
            Toast.makeText(context, R.string.create_group_welcome_text_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        int introLength = getIntroduction().length();
        if (introLength > 500) {
            Toast.makeText(context, R.string.create_group_introduction_text_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        int summaryLength = getSummary().length();
        if (summaryLength > 500) {
            Toast.makeText(context, R.string.create_group_summary_text_length, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
