/*
 * Builds the chat room's status line, message list and input bar into a given root view and wires
 * them together. bind() routes the adapter's click, long-press and author events to the Callback,
 * the send button to onSendText with any quoted message, and the voice and image buttons to
 * recording and picking. Recorded clips and picked images go through sendUploaded, which uploads
 * them and sends them over the ChatRoomConnection given to setConnection, but only while the last
 * status passed to setSocketStatus equals ChatSocket.STATUS_CONNECTED. Construct the presenter and
 * then call bind() before the views react to anything; between calls it holds the quoted message,
 * the pending recording and the room-info request.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.manager.AudioRecorder;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.chat.ChatManager;
import com.veltadex.onigiri.manager.chat.ChatRoomConnection;
import com.veltadex.onigiri.manager.chat.ChatSocket;
import com.veltadex.onigiri.manager.chat.model.OutgoingChatMessage;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The chat room's message list and input, put into the screen's root view: a connection status
 * line, the list, and an input with a send button. Tapping a message asks the callback for its
 * actions; a long press on one's own message recalls it, on another's quotes it in a reply; tapping
 * an author offers to mute them. The input's voice button opens the record panel
 * (ChatAudioRecordPresenter), its image button the picker; a clip or picture is uploaded and sent
 * through the room's connection.
 */
public final class ChatRoomPresenter {

    /**
     * Implemented by the screen; every call from the presenter is skipped while no callback is
     * set, so nothing reaches the screen before setCallback.
     */
    public interface Callback {
        void onMessageClick(ChatMessageResponse message);

        /**
         * quote is the message a long press picked, or null; the presenter clears its own copy as
         * it makes this call.
         */
        void onSendText(String content, ChatMessageResponse quote);

        /**
         * The presenter makes this call only with mute true, and only for an author who is not the
         * current user.
         */
        void onMuteUser(String uid, SimpleUser user, boolean mute);

        void onDeleteMessage(ChatMessageResponse message);
    }

    /**
     * Hint shown whenever showInput gets no hint of its own.
     */
    private static final String DEFAULT_HINT = "说点什么…";

    private final Context context;
    private final TextView statusView;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ChatRoomAdapter adapter = new ChatRoomAdapter();
    private final EditText inputView;
    private final TextView sendButton;
    private final View rootView;
    private Callback callback;
    /**
     * Message a long press chose to reply to; it stays until the next send with non-empty text,
     * which hands it over and clears it.
     */
    private ChatMessageResponse quote;
    /**
     * Room-info request from refreshRoomInfo; each new refresh unsubscribes it before replacing
     * it.
     */
    private Subscription subscription;
    /**
     * Root height at the previous global layout, 0 before the first, used to tell when the root
     * shrinks.
     */
    private int lastRootHeight;
    private final TextView voiceButton;
    private final TextView imageButton;
    /**
     * Record panel found in the root by id; its visibility decides whether the voice button opens
     * or closes it.
     */
    private final View audioPanel;
    private final ChatAudioRecordPresenter recordPresenter;
    private ChatRoomConnection connection;
    /**
     * Last value given to setSocketStatus, 0 until then; media is sent only while it equals
     * ChatSocket.STATUS_CONNECTED.
     */
    private int socketStatus;
    /**
     * Listener for the current recording's result; a new recording unsubscribes the old one first,
     * so only one result gets bound to the panel.
     */
    private Subscription recordSubscription;
    /**
     * File of the last finished recording; sendVoice clears it as soon as it takes it, so one clip
     * is sent once.
     */
    private String recordedPath;
    private int recordedMillis;

    /**
     * Scrolls to the newest message when the root gets shorter than at the last layout, for
     * example 1800 px and then 1100 px. The first layout only records the height because
     * lastRootHeight is still 0. Nothing in this class registers it; it is handed out by
     * getLayoutListener.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // the keyboard came up: keep the newest message in sight
            int height = rootView.getHeight();
            if (lastRootHeight > 0 && height < lastRootHeight) {
                scrollToEnd();
            }
            lastRootHeight = height;
        }
    };

    /**
     * The root must be a ViewGroup, and its new children get LinearLayout params. The status line,
     * list and input bar are inserted at indexes 0, 1 and 2, ahead of any children it already has,
     * and the record panel is looked up by R.id.audio_panel in the root.
     */
    public ChatRoomPresenter(View root) {
        this.rootView = root;
        this.context = root.getContext();
        ViewGroup group = (ViewGroup) root;
        int padding = DensityUtils.dpToPx(context, 8);

        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(padding, padding / 2, padding, padding / 2);
        statusView.setVisibility(View.GONE);
        // Starts hidden; setSocketStatus shows it only for the status codes that have a text.
        group.addView(statusView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Height 0 with weight 1 lets the list take whatever height the status line and input bar
        // leave.
        group.addView(recyclerView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setPadding(padding, 0, padding, 0);
        inputView = new EditText(context);
        inputView.setHint(DEFAULT_HINT);
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.BLACK);
        sendButton.setPadding(padding, padding, padding, padding);
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The voice and image buttons follow the send button in that order, at the end of the bar.
        voiceButton = inputButton(inputBar, "语音", padding);
        imageButton = inputButton(inputBar, "图片", padding);
        group.addView(inputBar, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        audioPanel = root.findViewById(R.id.audio_panel);
        recordPresenter = new ChatAudioRecordPresenter(audioPanel);
    }

    /**
     * Appends a padded black text button to the bar and returns it, so bind() can set its click
     * listener.
     */
    private TextView inputButton(LinearLayout bar, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Hooks every listener; until this runs the list has no adapter and none of the buttons
     * respond.
     */
    public void bind() {
        recyclerView.setAdapter(adapter);
        adapter.setOnMessageListener(new ChatRoomAdapter.OnMessageListener() {
            @Override
            public void onMessageClick(ChatMessageResponse message) {
                if (callback != null) {
                    callback.onMessageClick(message);
                }
            }

            @Override
            public void onMessageLongClick(ChatMessageResponse message) {
                // A long press on one's own message asks the callback to delete it. On anyone
                // else's it becomes the quote, and the input is prefilled with a reply prefix
                // naming the author, with the cursor at the end.
                if (AccountManager.getInstance().isCurrentUser(message.getUidAuthor())) {
                    if (callback != null) {
                        callback.onDeleteMessage(message);
                    }
                } else {
                    quote = message;
                    inputView.setText("回复 " + GsonHelper.getDisplayName(message.getAuthor()) + "：");
                    inputView.setSelection(inputView.length());
                    inputView.requestFocus();
                }
            }

            @Override
            public void onAuthorClick(ChatMessageResponse message) {
                // Asks to mute only when the author object is present and is not the current user.
                if (callback != null && message.getAuthor() != null
                        && !AccountManager.getInstance().isCurrentUser(message.getUidAuthor())) {
                    callback.onMuteUser(message.getUidAuthor(), message.getAuthor(), true);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed; blank input or a missing callback sends nothing and keeps
                // the quote.
                String content = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(content) || callback == null) {
                    return;
                }
                // The quote is read and cleared before the callback runs, so the next send starts
                // without one.
                ChatMessageResponse replyTo = quote;
                quote = null;
                callback.onSendText(content, replyTo);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the record panel according to its current visibility.
                if (audioPanel.getVisibility() == View.VISIBLE) {
                    recordPresenter.hideRootView();
                } else {
                    recordPresenter.showRootView();
                }
            }
        });
        // The record panel's own listeners are set first, then its actions are routed here: record
        // starts a recording, send sends the clip, and back drops the clip and closes the panel.
        recordPresenter.setupListeners();
        recordPresenter.setListener(new ChatAudioRecordPresenter.RecordActionListener() {
            @Override
            public void onRecordClicked() {
                startRecording();
            }

            @Override
            public void onSendClicked() {
                sendVoice();
            }

            @Override
            public void onBackClicked() {
                recordPresenter.resetRecording();
                recordPresenter.hideRootView();
            }
        });
        // The record presenter follows the screen's lifecycle only when the context is a
        // LifecycleOwner.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(recordPresenter);
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the root's context to be a FragmentActivity.
                ImagePickFragment.pick((FragmentActivity) context, ChatRoomPresenter.this);
            }
        });
    }

    /** The room's connection, through which recorded clips and picked images are sent. */
    public void setConnection(ChatRoomConnection connection) {
        this.connection = connection;
    }

    /** Records once the microphone is allowed; the clip is bound to the panel when recording stops. */
    private void startRecording() {
        // The root's context must be an Activity for the permission request.
        new RxPermissions((Activity) context).request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // If permission is denied, a toast is shown and nothing is recorded.
                        if (!granted) {
                            ToastUtils.showToast(context, context.getString(R.string.error_permission_denied));
                            return;
                        }
                        if (recordSubscription != null) {
                            recordSubscription.unsubscribe();
                        }
                        // Takes only the first result from the recorder, on the main thread, and
                        // stores its path and length for sendVoice before binding the clip to the
                        // panel. The listener is subscribed before recording starts.
                        recordSubscription = AudioRecorder.getInstance().observeResult().first()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<AudioRecorder.RecordingResult>() {
                                    @Override
                                    public void call(AudioRecorder.RecordingResult result) {
                                        recordedPath = result.path;
                                        recordedMillis = result.durationMillis;
                                        recordPresenter.bindRecord(Uri.fromFile(new File(result.path)), result.durationMillis);
                                    }
                                });
                        // Recording starts in the recorder, and the panel switches to its
                        // recording state, only after permission is granted.
                        AudioRecorder.getInstance().startRecordingToCache(context);
                        recordPresenter.startRecording();
                    }
                });
    }

    /**
     * Does nothing without a finished clip. While disconnected it shows a toast and keeps the
     * clip, so send can be tapped again. Otherwise it takes and clears the path, resets and closes
     * the panel, and passes the length as seconds rounded to the nearest whole: 2400 ms gives 2,
     * 2500 ms gives 3.
     */
    private void sendVoice() {
        if (recordedPath == null) {
            return;
        }
        if (connection == null || socketStatus != ChatSocket.STATUS_CONNECTED) {
            ToastUtils.showToast(context, context.getString(R.string.error_operation_failed));
            return;
        }
        String path = recordedPath;
        recordedPath = null;
        recordPresenter.resetRecording();
        recordPresenter.hideRootView();
        sendUploaded(path, QiniuUploader.MediaType.VOICE, Math.round(recordedMillis / 1000f));
    }

    /**
     * Uploads the file and sends it as a voice (seconds long) or image message: shown at once under
     * its temp id, replaced by the server's copy, marked failed when the send fails.
     */
    void sendUploaded(String path, final QiniuUploader.MediaType type, final int seconds) {
        // Checks the connection again because the image picker calls this directly; here a
        // disconnected send is dropped without a toast.
        if (connection == null || socketStatus != ChatSocket.STATUS_CONNECTED) {
            return;
        }
        QiniuUploader.getInstance().upload(path, type)
                .flatMap(new Func1<QiniuUploader.UploadResult, Observable<ChatMessageResponse>>() {
                    @Override
                    public Observable<ChatMessageResponse> call(QiniuUploader.UploadResult result) {
                        ChatRoomConnection.MessageBuilder builder = connection.newMessage();
                        if (type == QiniuUploader.MediaType.VOICE) {
                            builder.withVoice("qiniu://" + result.getKey(), seconds);
                        } else {
                            builder.withImage(result.getKey());
                        }
                        return builder.send();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChatMessageResponse>() {
                    private String tempId;

                    @Override
                    public void onNext(ChatMessageResponse message) {
                        // The first OutgoingChatMessage is the local copy: its temp id becomes its
                        // mid, and it is shown at once as the user's own message. Each later
                        // emission replaces the item under that temp id; one that arrives before a
                        // temp id is known is dropped.
                        if (message instanceof OutgoingChatMessage && tempId == null) {
                            tempId = ((OutgoingChatMessage) message).getTempId();
                            message.setMid(tempId);
                            addMessage(message);
                        } else if (tempId != null) {
                            adapter.updateMessage(tempId, new ChatMessageItem(message, false, false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure after the local copy is shown marks that item as failed; a
                        // failure before that, such as during upload, only shows a toast.
                        if (tempId != null) {
                            adapter.updateSendState(tempId, true);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.error_operation_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The room info request of refreshRoomInfo, if one was made. */
    public Subscription getSubscription() {
        return subscription;
    }

    public ViewTreeObserver.OnGlobalLayoutListener getLayoutListener() {
        return layoutListener;
    }

    public ChatRoomAdapter getAdapter() {
        return adapter;
    }

    public EditText getInputView() {
        return inputView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Shows a message this user is sending. */
    public void addMessage(ChatMessageResponse message) {
        // Own messages are added with the second flag true, arrived ones with it false; both
        // scroll to the end.
        adapter.addMessage(new ChatMessageItem(message, true, false));
        scrollToEnd();
    }

    /** Shows a message that arrived from the room; the echo of one's own send replaces its placeholder. */
    public void onNewMessage(ChatMessageResponse message) {
        adapter.addMessage(new ChatMessageItem(message, false, false));
        scrollToEnd();
    }

    public void removeMessage(String mid) {
        adapter.removeMessage(mid);
    }

    /**
     * Copies only messages that have text; it does nothing when there is no text or no clipboard
     * service.
     */
    public void copyMessage(ChatMessageResponse message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && message.getText() != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", message.getText()));
            ToastUtils.showToast(context, "已复制");
        }
    }

    /** Fetches the room again (its counts change as messages are sent). */
    public void refreshRoomInfo() {
        // Needs room info with an id already on the adapter; the previous request is cancelled, so
        // only the latest answer replaces the room, and on error the room shown stays as it was.
        ChatRoomResponse room = adapter.getRoomInfo();
        if (room == null || room.getId() == null) {
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ChatManager.getInstance().getRoom(room.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatRoomResponse>() {
                    @Override
                    public void call(ChatRoomResponse response) {
                        adapter.setRoomInfo(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // the room shown stays as it was
                    }
                });
    }

    /**
     * The status is stored before the text is chosen, so later sends check the newest one. Codes
     * 1, 4 and 5 set a text and show the line; every other code clears and hides it.
     */
    public void setSocketStatus(int status) {
        socketStatus = status;
        String text;
        switch (status) {
            case 1:
                text = "正在连接…";
                break;
            case 4:
                text = "连接失败，正在重试";
                break;
            case 5:
                text = "连接已断开";
                break;
            default:
                text = null;
                break;
        }
        statusView.setText(text);
        statusView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Enables or disables the input; hint replaces the default hint while set, and showKeyboard
     * focuses the input.
     */
    public void showInput(boolean enabled, CharSequence hint, boolean showKeyboard) {
        // The send button follows the input's enabled state, and a null hint restores the default;
        // showKeyboard only requests focus on the input.
        inputView.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        inputView.setHint(hint != null ? hint : DEFAULT_HINT);
        if (showKeyboard) {
            inputView.requestFocus();
        }
    }

    /** showInput with default arguments: bit 2 of mask leaves out hint, bit 4 showKeyboard. */
    public static void showInput$default(ChatRoomPresenter presenter, boolean enabled, CharSequence hint,
                                         boolean showKeyboard, int mask, Object unused) {
        // For example, mask 6 gives showInput(enabled, null, false), while mask 0 passes hint and
        // showKeyboard through unchanged; the last parameter is not read.
        presenter.showInput(enabled, (mask & 2) != 0 ? null : hint, (mask & 4) == 0 && showKeyboard);
    }

    /**
     * An empty list has nothing to scroll to.
     */
    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Starts the picker for one image and hands the picked one to the presenter to send. */
    public static class ImagePickFragment extends Fragment {
        /**
         * Tag under which one headless fragment is kept per activity and reused by every pick.
         */
        private static final String TAG = "chat_image_pick";
        private static final int REQUEST_IMAGE = 1;
        private ChatRoomPresenter presenter;

        /**
         * Adds the fragment with commitNow, so it is attached before it starts the picker; the
         * presenter is set again on each pick.
         */
        static void pick(FragmentActivity activity, ChatRoomPresenter presenter) {
            FragmentManager fm = activity.getSupportFragmentManager();
            ImagePickFragment fragment = (ImagePickFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new ImagePickFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.presenter = presenter;
            fragment.startActivityForResult(MediaSelectActivity.createIntent(activity, 1, null), REQUEST_IMAGE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The result is used only for this request code, an OK result, and a presenter set on
            // this fragment instance; a fragment the system recreates has no presenter and ignores
            // the result.
            if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && presenter != null) {
                List<Uri> images = MediaSelectActivity.getSelectedImages(data);
                if (images != null && !images.isEmpty()) {
                    // Only the first image is sent, using its Uri path, with seconds 0.
                    presenter.sendUploaded(images.get(0).getPath(), QiniuUploader.MediaType.IMAGE, 0);
                }
            }
        }
    }
}
