/*
 * Test screen for one chat room, whose id comes from the launching intent's room_id extra. It
 * opens a ChatRoomConnection with itself as listener, which feeds status, events and messages to
 * the callbacks at the end. The newest incoming message is kept; tapping it makes it the reply
 * target and fetches its author's member record, which enables the ban button. The ban button
 * flips the author's prisoner flag once and disables itself until a new target is chosen. History
 * loads page by page using the last message id as a cursor, and send, reply and ban results are
 * shown as toasts.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.manager.chat.ChatManager;
import com.veltadex.onigiri.manager.chat.ChatRoomConnection;
import com.veltadex.onigiri.manager.chat.model.ChatKickEvent;
import com.veltadex.onigiri.manager.chat.model.ChatRoomInfo;
import com.veltadex.onigiri.ui.helper.ApiSubscriber;
import com.veltadex.onigiri.ui.helper.DestroyEndApiSubscriber;
import com.veltadex.onigiri.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.List;

public class TestChatRoomActivity extends BaseToolbarActivity implements ChatRoomConnection.ChatRoomListener {

    /**
     * Created once in onCreate; every send, history and ban request goes through it.
     */
    private ChatRoomConnection roomConnection;

    private TextView receiveView;
    private EditText inputField;
    private Button sendButton;
    private Button banButton;

    private TextView historyView;

    /**
     * Newest message seen in onMessage; becomes the reply target when the receive view is tapped.
     */
    private ChatMessageResponse latestMessage;
    /**
     * Message being replied to, or null; passed to send and used to find the user to ban.
     */
    private ChatMessageResponse replyTarget;

    private StringBuilder historyText = new StringBuilder();
    /**
     * Member record of replyTarget's author, null until loadReplyMember finishes; toggleBan does
     * nothing while null.
     */
    private ChatMemberResponse replyMember;

    /**
     * Paging cursor for loadHistory: null for the first page, then the mid of the last message of
     * the latest non-empty page.
     */
    private String lastMid = null;
    private String lastText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_test);

        bindViews();
        connectRoom();
    }

    private void connectRoom() {
        Intent intent = getIntent();
        // A missing extra gives room id 0, which is still passed to the connection.
        int roomId = intent.getIntExtra("room_id", 0);
        roomConnection = new ChatRoomConnection(this, roomId, this);
    }

    private void sendMessage() {
        // Text is trimmed, so whitespace-only input counts as empty and is not sent.
        String newMessage = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(newMessage)) {
            ToastUtils.showToast("空消息");
        } else {
            // The field is cleared before the send result is known, so a failed send shows a toast
            // but the text is gone.
            inputField.setText("");
            roomConnection.newMessage()
                    .withText(newMessage)
                    .replyTo(replyTarget)
                    .send()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showToast("发送失败");
                        }
                    })
                    .subscribe(new DestroyEndApiSubscriber<ChatMessageResponse>(this) {
                        @Override
                        public void onNext(ChatMessageResponse response) {
                            ToastUtils.showToast("发送成功 text=" + response.getText());
                        }
                    });
        }
    }

    private void loadHistory() {
        roomConnection.loadLatestMessages(lastMid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<ChatMessageResponse>>() {
                    @Override
                    public void onNext(List<ChatMessageResponse> responses) {
                        // Each page is appended to historyText, so the view grows across taps
                        // rather than being replaced.
                        for (ChatMessageResponse response : responses) {
                            historyText.append(response.getAuthor().getNickname()).append(":")
                                    .append(response.getText()).append("\n");
                            historyView.setText(historyText);
                        }

                        // An empty page leaves the cursor as it was, so the next tap asks for the
                        // same position again.
                        if (responses.size() > 0) {
                            lastMid = responses.get(responses.size() - 1).getMid();
                            lastText = responses.get(responses.size() - 1).getText();
                        }
                    }
                });
    }

    private void toggleBan() {
        // replyTarget is checked by the ban button's click handler; here only the member lookup
        // has to be done.
        if (replyMember == null) {
            return;
        }
        final SimpleUser author = replyTarget.getAuthor();
        Boolean isPrisoner = replyMember.getIsPrisoner();
        // A null isPrisoner counts as not muted, so the request then asks to mute.
        final boolean prisoner = isPrisoner != null && isPrisoner;
        // Requests the opposite of the current state: prisoner true sends false, prisoner false
        // sends true.
        roomConnection.updateFlag(author.getUid(), author.getNickname(), !prisoner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DestroyEndApiSubscriber<Boolean>(this) {
                    @Override
                    public void onNext(Boolean isSuccess) {
                        // The label comes from the state before the request, matching the action
                        // that was attempted.
                        String prisonerStatus = prisoner ? "解禁" : "禁言";
                        if (isSuccess) {
                            ToastUtils.showToast(prisonerStatus + " 成功");
                        } else {
                            ToastUtils.showToast(prisonerStatus + " 失败");
                        }
                        // Disabled after any result, because replyMember still holds the old
                        // state; choosing the target again reloads it.
                        banButton.setEnabled(false);
                    }
                });
    }

    private void setReplyTarget() {
        if (latestMessage != null) {
            replyTarget = latestMessage;
            // Cleared so toggleBan cannot act on the previous author's member record while the new
            // lookup is pending.
            replyMember = null;
            inputField.setHint("回复 " + replyTarget.getAuthor().getNickname());
            loadReplyMember();
        }
    }

    private void bindViews() {
        receiveView = (TextView) findViewById(R.id.socket_test_receive);
        inputField = (EditText) findViewById(R.id.new_message);
        sendButton = (Button) findViewById(R.id.emit_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        receiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyTarget();
            }
        });
        findViewById(R.id.clear_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.setHint("");
                // replyMember is left set, but the ban button then refuses because replyTarget is
                // null.
                replyTarget = null;
            }
        });
        findViewById(R.id.load_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        banButton = (Button) findViewById(R.id.ban_user);
        banButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyTarget == null) {
                    ToastUtils.showToast("未选中用户");
                } else {
                    toggleBan();
                }
            }
        });
        // Starts disabled; loadReplyMember enables it once a member record exists.
        banButton.setEnabled(false);
        historyView = (TextView) findViewById(R.id.history_list);
    }

    private void loadReplyMember() {
        if (replyTarget != null) {
            SimpleUser author = replyTarget.getAuthor();
            ChatManager.getInstance()
                    .getMember(replyTarget.getChatRoomId(), author.getUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DestroyEndApiSubscriber<ChatMemberResponse>(TestChatRoomActivity.this) {
                        @Override
                        public void onNext(ChatMemberResponse member) {
                            // The button text is set to the action that would apply, unmute for a
                            // prisoner, mute otherwise.
                            replyMember = member;
                            Boolean isPrisoner = replyMember.getIsPrisoner();
                            boolean prisoner = isPrisoner != null && isPrisoner;
                            String prisonerStatus = prisoner ? "解禁" : "禁言";
                            banButton.setText(prisonerStatus);
                            banButton.setEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // Statuses 1, 2, 4 and 5 each set a fixed text; any other value leaves the view as it is.
        switch (status) {
            case 2:
                receiveView.setText("聊天室已连接");
                break;

            case 1:
                receiveView.setText("正在连接聊天室");
                break;

            case 4:
                receiveView.setText("聊天室连接失败");
                break;

            case 5:
                receiveView.setText("聊天室已经断开");
                break;
        }
    }

    @Override
    public void onEvent(int event, Object params) {
        switch (event) {
            case 23:
                // params is cast according to the event code, so a payload of another type would
                // throw ClassCastException here.
                final ChatMemberResponse response = (ChatMemberResponse) params;

                // Boolean.TRUE.equals treats a null flag as not muted, matching the null handling
                // in toggleBan.
                if (Boolean.TRUE.equals(response.getIsPrisoner())) {
                    ToastUtils.showToast("你已经被禁言了");
                    inputField.setEnabled(false);
                    sendButton.setEnabled(false);
                } else {
                    inputField.setEnabled(true);
                    sendButton.setEnabled(true);
                }

                receiveView.setText("已加入\n角色:" + response.getRole() + "\n现在可以发送消息了");

                break;
            case 17:
                ChatKickEvent kickEvent = (ChatKickEvent) params;
                String mutedNickname = kickEvent.getNickname();
                // Input is disabled only when the muted uid is the current account; for others
                // only a toast is shown.
                if (AccountManager.getInstance().isCurrentUser(kickEvent.getUid())) {
                    ToastUtils.showToast("你被禁言了");
                    inputField.setEnabled(false);
                    sendButton.setEnabled(false);
                } else {
                    ToastUtils.showToast(mutedNickname + "被禁言了");
                }
                break;
            case 18:
                ChatKickEvent revokeEvent = (ChatKickEvent) params;
                String unmutedNickname = revokeEvent.getNickname();
                // Re-enables input only when the current account is the one unmuted.
                if (AccountManager.getInstance().isCurrentUser(revokeEvent.getUid())) {
                    ToastUtils.showToast("你被解禁了");
                    inputField.setEnabled(true);
                    sendButton.setEnabled(true);
                } else {
                    ToastUtils.showToast(unmutedNickname + "被解禁了");
                }
                break;
            case 19:
                final ChatRoomInfo roomInfo = (ChatRoomInfo) params;
                ToastUtils.showToast(roomInfo.getNickname() + "的消息被撤回 ID=" + roomInfo.getMessageId());
                break;
            default:
                break;
        }

    }

    @Override
    public void onMessage(ChatMessageResponse message) {
        // Only the newest message is kept; tapping the receive view uses it as the reply target.
        latestMessage = message;
        final SimpleUser author = message.getAuthor();
        final String nickname = author.getNickname();
        final String text = message.getText();
        receiveView.setText(nickname + "：" + text);
    }

}
