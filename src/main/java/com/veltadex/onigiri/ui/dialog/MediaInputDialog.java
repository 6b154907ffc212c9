/*
 * Bottom dialog for entering text with picked images, handing both to an OnMediaSubmitListener
 * when send is pressed. Picked images live in selectedUris, which may end with Uri.EMPTY as an
 * add-more placeholder tile; refreshImages rebuilds the thumbnail row from that list, and every
 * path that hands URIs outward strips the placeholder first. Picking goes through
 * MediaSelectActivity via startActivityForResult and returns in onActivityResult, which refreshes
 * the row and the send button. Draft text is loaded from ShareManager under the TEXT_KEY argument
 * at setup and, on dismiss, saved back or removed depending on whether send was pressed.
 */
package com.veltadex.onigiri.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MediaInputDialog extends BaseDialogFragment {

    private EditText editText;
    private TextView sendButton;
    private ImageView actionImage;
    private LinearLayout imageContainer;
    private ViewGroup progressHolder;
    private ImageView progressView;

    private OnMediaSubmitListener listener;
    private Animation loadingAnimation;

    /**
     * Picked image URIs in display order; Uri.EMPTY marks the add-more tile and is appended only
     * by onActivityResult.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * Set by the send button and read in onDismiss to choose between saving and clearing the
     * draft.
     */
    private boolean submitted = false;

    /**
     * The text argument is a ShareManager key for a stored draft, not the text itself.
     */
    public static MediaInputDialog newInstance(String text, String hint) {
        Bundle args = new Bundle();
        args.putString("HINT", hint);
        args.putString("TEXT_KEY", text);
        MediaInputDialog fragment = new MediaInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the lone pick button when the list is empty and the thumbnail row otherwise, then
     * rebuilds the row with one tile per URI; a Uri.EMPTY entry loads the add-image drawable
     * instead of a photo. Example: [a, b, EMPTY] gives three tiles, the last being the add icon.
     */
    private void refreshImages() {
        //update image count and state
        if (selectedUris.size() > 0) {
            actionImage.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            actionImage.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
        // Clearing first keeps repeated refreshes from appending duplicate tiles.
        imageContainer.removeAllViews();
        for (Uri uri : selectedUris) {
            ImageView imageView = createImageView();
            if (Uri.EMPTY.equals(uri)) {
                Glide.with(this).load(Integer.valueOf(R.drawable.icon_add_image)).into(imageView);
            } else {
                Glide.with(this).load(uri).centerCrop().into(imageView);
            }
            imageContainer.addView(imageView);
        }
    }

    @SuppressWarnings("all")
    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), 60.0F), DensityUtils.dpToPx(getContext(), 60.0F));
        params.setMarginEnd(DensityUtils.dpToPx(getContext(), 15.0F));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide keyboard
                KeyboardUtils.hideKeyboard(MediaInputDialog.this.getContext(), editText);
                KeyboardUtils.hideKeyboard(MediaInputDialog.this.getActivity());

                ArrayList<Uri> uris = new ArrayList<>();
                uris.addAll(selectedUris);
                // The placeholder is not a real image and must not reach the picker.
                uris.remove(Uri.EMPTY);
                // The request code must match the one checked in onActivityResult.
                MediaInputDialog.this.startActivityForResult(MediaSelectActivity
                        .createIntent(v.getContext(), 3, uris), 693);
            }
        });
        return imageView;
    }

    public void setListener(OnMediaSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * While loading, the dialog cannot be cancelled and the overlay shows a spinning progress
     * image. Must be called only after initViews, which assigns the views and loadingAnimation.
     */
    public void setLoading(boolean loading) {
        setCancelable(!loading);
        if (loading) {
            progressHolder.setVisibility(View.VISIBLE);
            progressView.clearAnimation();
            progressView.startAnimation(loadingAnimation);
        } else {
            progressHolder.setVisibility(View.GONE);
            progressView.clearAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input;
    }

    @Override
    protected void initViews() {
        editText = findView(R.id.edit_text);
        sendButton = findView(R.id.send);
        actionImage = findView(R.id.action_image);
        imageContainer = findView(R.id.image_container);
        progressHolder = findView(R.id.progress_holder);
        progressView = findView(R.id.progress);

        // The empty listener makes the overlay consume taps so the inputs beneath it cannot be
        // used while loading.
        progressHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks on the loading overlay
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            String hint = args.getString("HINT", null);
            // Optional send-button label, applied only when present in the arguments.
            String button = args.getString("BUTTON", null);
            String textKey = args.getString("TEXT_KEY", null);
            if (hint != null) {
                editText.setHint(hint);
            }
            if (button != null) {
                sendButton.setText(button);
            }
            if (textKey != null) {
                // Restores the stored draft for this key and puts the cursor at its end.
                editText.setText(ShareManager.getInstance().getString(new String[]{textKey}));
                editText.setSelection(editText.getText().length());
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
                // Send is disabled only when the text is empty or whitespace and no image is
                // selected; a single image with empty text still enables it.
                if ((s.length() == 0 || s.toString().trim().length() == 0) && selectedUris.size() == 0) {
                    sendButton.setTextColor(ContextCompat.getColor(MediaInputDialog.this.getContext()
                            , R.color.dialog_button_disabled));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setTextColor(ContextCompat.getColor(MediaInputDialog.this.getContext()
                            , R.color.colorPrimary));
                    sendButton.setEnabled(true);
                }
            }
        });

        // Sets the starting button state, since the watcher fires only on later edits.
        boolean enabled = (editText.getText().length() != 0 || selectedUris.size() != 0);
        if (enabled) {
            sendButton.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.colorPrimary));
        } else {
            sendButton.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.dialog_button_disabled));
        }
        sendButton.setEnabled(enabled);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs, so a dismiss triggered from inside the listener
                // clears the draft rather than saving it.
                submitted = true;
                if (listener != null) {
                    // The listener gets a copy without the placeholder; the dialog does not close
                    // itself here, leaving that to the listener.
                    List<Uri> uris = new ArrayList<>();
                    uris.addAll(selectedUris);
                    uris.remove(Uri.EMPTY);
                    listener.onMediaSubmitted(MediaInputDialog.this, editText.getText(), uris);
                }
                KeyboardUtils.hideKeyboard(editText, getActivity());
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });

        actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide keyboard
                KeyboardUtils.hideKeyboard(MediaInputDialog.this.getContext(), editText);
                KeyboardUtils.hideKeyboard(MediaInputDialog.this.getActivity());

                ArrayList<Uri> uris = new ArrayList<>();
                uris.addAll(selectedUris);
                uris.remove(Uri.EMPTY);
                MediaInputDialog.this.startActivityForResult(MediaSelectActivity
                        .createIntent(v.getContext(), 3, uris), 693);
            }
        });
        // Builds the initial row from selectedUris, which starts empty, so the pick button shows.
        refreshImages();
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
    }

    @SuppressWarnings("all")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the selection with the picker's result, drops any placeholder it carried, and
        // appends a fresh placeholder when fewer than three images remain. Example: picking two
        // gives [a, b, EMPTY]; picking three gives [a, b, c] with no add tile; picking none shows
        // the lone pick button again.
        if (resultCode == Activity.RESULT_OK && requestCode == 693) {
            List<Uri> result = MediaSelectActivity.getSelectedImages(data);
            selectedUris.clear();
            selectedUris.addAll(result);
            selectedUris.remove(Uri.EMPTY);
            if (selectedUris.size() == 0) {
                refreshImages();
            } else {
                if (selectedUris.size() < 3) {
                    selectedUris.add(Uri.EMPTY);
                }
                refreshImages();
            }

            // Re-evaluated here because a selection change does not fire the text watcher.
            boolean enabled = (editText.getText().length() != 0 || selectedUris.size() != 0);
            if (enabled) {
                sendButton.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.colorPrimary));
            } else {
                sendButton.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.dialog_button_disabled));
            }
            sendButton.setEnabled(enabled);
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
        // Unsent text is stored under the draft key so the next dialog built with that key
        // restores it; after a send the stored draft is removed.
        String key = getArguments().getString("TEXT_KEY", null);
        if (!submitted) {
            if (key != null) {
                ShareManager.getInstance().putString(editText.getText().toString(), new String[]{key});
            }
        } else {
            if (key != null) {
                ShareManager.getInstance().removeString(new String[]{key});
            }
        }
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

    /**
     * Receives the live Editable and a copy of the picked URIs without the placeholder.
     */
    public interface OnMediaSubmitListener {

        void onMediaSubmitted(MediaInputDialog dialog, Editable content, List<Uri> uris);
    }
}
