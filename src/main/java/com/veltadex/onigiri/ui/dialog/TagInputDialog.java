/*
 * Bottom dialog for typing a tag name, used either to add a tag or to rename one described by a
 * TagActionEvent draft. newInstance keeps the draft in a field and as JSON in the arguments, and
 * initViews rebuilds it from the JSON when the field is empty. A counter updates on each edit,
 * send is enabled only for non-blank text, and a valid submit writes the trimmed name into the
 * draft's tag and passes the draft to OnTagSubmitListener. The keyboard opens shortly after resume
 * and is hidden when the dialog closes.
 */
package com.veltadex.onigiri.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.event.TagActionEvent;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.TextHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TagInputDialog extends BaseDialogFragment {

    private EditText editText;
    private TextView sendButton;
    private TextView countText;

    private OnTagSubmitListener listener;
    /**
     * Set through newInstance, which also keeps a copy in the arguments; a dialog the system
     * recreates reads it back from there in initViews, which uses its action and tag.
     */
    public TagActionEvent tagDraft;

    /**
     * The field holds the caller's own object, so in a non-recreated dialog that same object is
     * mutated and passed back on submit.
     */
    public static TagInputDialog newInstance(String hint, TagActionEvent tagDraft) {
        Bundle args = new Bundle();
        args.putString("HINT", hint);
        args.putString("TAG_DRAFT", GsonHelper.toJson(tagDraft));
        TagInputDialog fragment = new TagInputDialog();
        fragment.setArguments(args);
        fragment.tagDraft = tagDraft;
        return fragment;
    }

    public void setListener(OnTagSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tag_input;
    }

    @Override
    protected void initViews() {

        editText = findView(R.id.edit_text);
        sendButton = findView(R.id.send);
        countText = findView(R.id.text_count);

        // Cancel only dismisses; the listener is not told.
        findView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Bundle args = getArguments();
        if (tagDraft == null) {
            tagDraft = GsonHelper.fromJson(args.getString("TAG_DRAFT"), TagActionEvent.class);
        }
        if (args != null) {
            String hint = args.getString("HINT", null);
            String button = args.getString("BUTTON", null);
            if (hint != null) {
                editText.setHint(hint);
            }
            if (button != null) {
                sendButton.setText(button);
            }
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the measured length against 6 on every edit, even past the
                // limit; the limit itself is enforced on send.
                int length = TextHelper.getHalfVisualLength(s);
                countText.setText(TextHelper.formatProgress(length, 6));

                //update button state
                if (s.length() == 0 || s.toString().trim().length() == 0) {
                    sendButton.setTextColor(ContextCompat.getColor(TagInputDialog.this.getContext(),
                            R.color.dialog_button_disabled));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setTextColor(ContextCompat.getColor(TagInputDialog.this.getContext(),
                            R.color.colorPrimary));
                    sendButton.setEnabled(true);
                }
            }
        });

        // Starts disabled; for an edit action, the setText below fires the watcher, already
        // attached, which enables it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is measured; an over-long tag shows a toast and keeps the dialog
                // open, and with no listener nothing happens.
                String tag = editText.getText().toString().trim();
                if (TextHelper.getHalfVisualLength(tag) > 6) {
                    ToastUtils.showToast("标签不能超过6个字符", 16);
                } else if (listener != null) {
                    // An add draft may have no tag yet, so one is created holding only the name;
                    // an existing tag object keeps its other data and only its name changes.
                    if (tagDraft.tag == null) {
                        TagResponse tagResponse = new TagResponse();
                        tagResponse.setName(tag);
                        tagDraft.tag = tagResponse;
                    } else {
                        tagDraft.tag.setName(tag);
                    }
                    // The dialog does not close itself here; that is left to the listener.
                    listener.onTagSubmitted(TagInputDialog.this, tagDraft);
                }
            }
        });
        // The action picks the button label, overriding any BUTTON argument; any other action
        // keeps the previous label and an empty field. Editing pre-fills the current name with the
        // cursor at its end.
        if (TextUtils.equals(tagDraft.action, "ADD_ACTION")) {
            sendButton.setText("添加");
        } else if (TextUtils.equals(tagDraft.action, "EDIT_ACTION")) {
            sendButton.setText("修改");
            editText.setText(tagDraft.tag.getName());
            editText.setSelection(tagDraft.tag.getName().length());
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both overrides hide the soft keyboard using the fragment view's window token before the
        // super call closes the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }

            @Override
            public void dismiss() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.dismiss();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(editText.getContext(), editText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the keyboard for the text field 300 ms after each resume, delivered on the main
        // thread.
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        KeyboardUtils.showKeyboard(editText.getContext(), editText);
                    }
                });
    }

    public interface OnTagSubmitListener {

        /**
         * Receives the draft held by the dialog, with its tag name set to the trimmed input.
         */
        void onTagSubmitted(TagInputDialog dialog, TagActionEvent tag);
    }
}
