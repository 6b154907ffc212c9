/*
 * Runs one chat room screen: it reads the room id from the intent, opens a ChatRoomConnection, and
 * gets socket status, room events and incoming messages back through the ChatRoomListener methods.
 * ChatRoomPresenter owns the views and adapter, and the activity wires the presenter's callbacks
 * to sending, resending, copying, deleting and blocking. An outgoing message is shown at once as a
 * local placeholder whose mid is its temp id. Two sets track placeholders that are still pending
 * and ones rejected because the sender is blocked, and a successful send swaps the placeholder for
 * the server's message. The newest page loads each time the socket reports connected, and older
 * pages load when the list is scrolled idle to its top.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.kotlin.RxExtensions;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.manager.chat.ChatManager;
import com.veltadex.onigiri.manager.chat.ChatRoomConnection;
import com.veltadex.onigiri.manager.chat.ChatSocket;
import com.veltadex.onigiri.manager.chat.model.ChatErrorResponse;
import com.veltadex.onigiri.manager.chat.model.ChatKickEvent;
import com.veltadex.onigiri.manager.chat.model.ChatRoomInfo;
import com.veltadex.onigiri.manager.chat.model.OutgoingChatMessage;
import com.veltadex.onigiri.ui.activity.BaseToolbarActivity;
import com.veltadex.onigiri.ui.dialog.BlockConfirmDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.helper.ChatNotificationHelper;
import com.veltadex.onigiri.util.GsonHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ChatRoomActivity extends BaseToolbarActivity implements ChatRoomConnection.ChatRoomListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Extra key written by Companion.createIntent and read back in loadRoom; both go through
     * Companion.getRoomIdKey, so they always agree.
     */
    private static String ROOM_ID_KEY = "KEY_ROOM_ID";
    /**
     * Assigned only in loadRoom when the intent carries a room id, and null otherwise.
     */
    private ChatRoomConnection mConnection;
    // Temp ids of messages that were rejected because the sender is blocked
    private final Set<String> mFailedTempIds = new LinkedHashSet<>();
    /**
     * Cleared the first time an older-history page comes back empty; after that, scrolling to the
     * top never requests history again for this activity.
     */
    private boolean mHasMoreHistory = true;
    private ChatRoomPresenter mPresenter;
    // Temp ids of messages shown locally but not yet confirmed as sent
    private final Set<String> mPendingTempIds = new LinkedHashSet<>();
    private View mRootView;
    /**
     * Holds the last status given to onStatusChanged; sending text and paging history both require
     * STATUS_CONNECTED.
     */
    private int mSocketStatus = ChatSocket.STATUS_DISCONNECTED;
    /**
     * MIN_VALUE is the "no room id" sentinel, and loadRoom finishes the activity when the intent
     * yields it.
     */
    private int roomId = Integer.MIN_VALUE;

    public static final Intent createIntent(Context context, int roomId) {
        return Companion.createIntent(context, roomId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chatroom);
        // Called after setContentView, because setupPresenter looks up R.id.root_view in the
        // inflated layout.
        this.setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever subscription the presenter holds; nothing is done when it has none.
        Subscription subscription = this.mPresenter.getSubscription();
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart adds and onStop removes the presenter's layout listener, so it is attached only
        // while the activity is visible. Removal works only if getLayoutListener returns the same
        // instance both times.
        ViewTreeObserver observer = this.mRootView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(this.mPresenter.getLayoutListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViewTreeObserver observer = this.mRootView.getViewTreeObserver();

        observer.removeOnGlobalLayoutListener(this.mPresenter.getLayoutListener());
        // The notification helper is released on every stop, not only on destroy.
        ChatNotificationHelper.getInstance().release();
    }

    /**
     * Sends text, optionally as a reply to quote. tempId is a Ref so the anonymous handlers can
     * share an id that arrives later. It starts as "", so nothing is inserted and the error
     * handler gets "" until an OutgoingChatMessage supplies the real id.
     */
    private final void sendText(final String content, final ChatMessageResponse quote) {
        final Ref.ObjectRef<String> tempId = new Ref.ObjectRef<>();
        tempId.element = "";
        // Plain-text request; it is replaced below when a quote is given.
        Observable<ChatMessageResponse> request = this.mConnection.newMessage().withText(content).send();

        if(quote != null) {

            // Strip the leading reply prefix before sending the quoted reply
            // Matches "回复 <name>：" at the start only, up to the first full-width colon. If nothing
            // is left after stripping, a toast is shown and nothing is sent.
            Regex replyPrefix = new Regex("^回复 [^：]*：");
            // Example: "回复 A：hi" becomes "hi", while content without the prefix is sent unchanged.
            // Blank results return before the input is cleared, so the user's text stays in the
            // box.
            String text = replyPrefix.replace(content, "");
            if (StringsKt.isBlank(text)) {
                showToast(R.string.error_content_null);
                return;
            }

            request = this.mConnection.newMessage().replyTo(quote).withText(text).send();
        }

        // Work subscribes on io and callbacks run on the main thread. The placeholder's mid is set
        // to the temp id so that updateSendState and updateMessage can later find it by that key.
        request = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ChatMessageResponse>() {
            @Override
            public final void call(ChatMessageResponse response) {
                if(response instanceof OutgoingChatMessage) {
                    tempId.element = ((OutgoingChatMessage) response).getTempId();

                    Logger.logDebug(ChatRoomActivity.this,
                            "message to send " + GsonHelper.toJson(response));
                }

                if(!StringsKt.isBlank(tempId.element)
                        && !mPendingTempIds.contains(tempId.element)) {
                    response.setMid(tempId.element);
                    mPresenter.addMessage(response);
                    mPendingTempIds.add(tempId.element);
                }
            }
        }).last().doOnError(new Action1<Throwable>() {
            @Override
            public final void call(Throwable error) {
                // Every failure marks the placeholder as failed to send. A failure before any
                // OutgoingChatMessage arrived carries the empty id.
                mPresenter.getAdapter().updateSendState(tempId.element, true);
                if(error instanceof ChatErrorResponse) {
                    // Only blocked-sender errors are recorded, so only those placeholders get a
                    // resend option in the message dialog.
                    if (ChatErrors.isBlocked((ChatErrorResponse) error)) {
                        mFailedTempIds.add(tempId.element);
                    }
                }
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public final void call() {
                        // Runs after both success and error.
                        mPresenter.refreshRoomInfo();
                    }
                });

        // Replaces the local placeholder, keyed by temp id, with the server's response and stops
        // tracking the id as pending.
        final class SendSuccess extends Lambda implements Function1 {
            SendSuccess() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                this.call((ChatMessageResponse) o);
                return Unit.INSTANCE;
            }

            public final void call(ChatMessageResponse response) {
                Logger.logDebug(ChatRoomActivity.this,
                        "on message send success. response " + GsonHelper.toJson(response));
                // Reads the same Ref that doOnNext filled, so it identifies the placeholder this
                // response replaces.
                mPendingTempIds.remove(tempId.element);

                mPresenter.getAdapter().updateMessage(tempId.element, new ChatMessageItem(response, false, false));
            }
        }

        RxExtensions.subscribeWithLifecycle(request, this, new SendSuccess());
        // The input is cleared as soon as the request is started, not when it succeeds.
        mPresenter.getInputView().setText("");
    }

    /**
     * Sends a stored outgoing message again. The request is rebuilt from its text, and if it has a
     * non-blank related id it is rebuilt as a reply to the message deserialized from its stored
     * JSON. The placeholder keeps its original temp id throughout.
     */
    private final void resendMessage(final OutgoingChatMessage message) {

        Observable<ChatMessageResponse> request = this.mConnection.newMessage().withText(message.getText()).send();

        String relatedIds = message.getRelatedId();
        if (relatedIds != null && (!StringsKt.isBlank(relatedIds)) == true) {
            ChatMessageResponse relatedMessage = GsonHelper.fromJson(message.getRelatedMessage(), ChatMessageResponse.class);

           request = this.mConnection.newMessage().replyTo(relatedMessage).withText(message.getText()).send();

        }

        // doOnSubscribe switches the placeholder back to the sending state when the subscription
        // starts, and doOnError marks it failed again if this attempt also fails.
        Observable<ChatMessageResponse> resendRequest = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
        @Override
        public final void call() {
            mPresenter.getAdapter().updateSendState(message.getTempId(), false);
        }
    }).last().doOnError(new Action1<Throwable>() {
        @Override
        public final void call(Throwable error) {
            mPresenter.getAdapter().updateSendState(message.getTempId(), true);
        }
    });
        final class ResendSuccess extends Lambda implements Function1 {
            ResendSuccess() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                this.call((ChatMessageResponse) o);
                return Unit.INSTANCE;
            }

            public final void call(ChatMessageResponse response) {

                // Stops tracking the id as pending; mFailedTempIds is not touched here.
                mPendingTempIds.remove(message.getTempId());
                mPresenter.getAdapter().updateMessage(message.getTempId(), new ChatMessageItem(response, false, false));
            }
        }

        RxExtensions.subscribeWithLifecycle(resendRequest, this, new ResendSuccess());

    }

    private final void applyBlockedState(boolean blocked) {
        if (!blocked) {
            // Unblocked enables input with no hint; blocked disables it and shows the blocked hint
            // text.
            this.mPresenter.showInput(true, null, false);
        } else {
            this.mPresenter.showInput(false, this.getString(R.string.chat_room_hint_blocked), false);
        }

    }

    private final void setupViews() {
        this.setupToolbar();
        // Must precede loadRoom, which hands the connection to mPresenter and uses its adapter.
        this.setupPresenter();
        this.loadRoom();
        // Runs even when loadRoom has already called finish for a missing room id.
        this.setContainerId(R.id.fragment_container);
    }

    private final void setupToolbar() {
        this.setTitleRes(R.string.share_list_nav_title_chat_room);
        this.toolbar.inflateMenu(R.menu.chatroom);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                boolean handled;
                // Only the "more" item is handled; any other item returns false so the event
                // continues to default handling.
                if (it.getItemId() == R.id.more) {
                    boolean available = mConnection.isAvailable();
                    BottomListMenuDialog.Builder builder = new BottomListMenuDialog.Builder();
                    // The menu offers exactly one entry, chosen by mConnection.isAvailable(). The
                    // available branch adds an entry in the error colour that calls
                    // setMuted(false); the other branch adds one that calls setMuted(true).
                    if (available) {
                        builder.addItem("关闭消息提醒",
                                ContextCompat.getColor(ChatRoomActivity.this,
                                        R.color.text_error),
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        mConnection.setMuted(false);
                                    }
                                });

                    } else {
                        builder.addItem("开启消息提醒", new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                mConnection.setMuted(true);
                            }
                        });
                    }

                    builder.build().show(getSupportFragmentManager(), "");
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }
        });
    }

    private final void setupPresenter() {

        this.mRootView = this.findViewById(R.id.root_view);
        this.mPresenter = new ChatRoomPresenter(this.mRootView);

        // The presenter is bound before the callback is set.
        this.mPresenter.bind();

        this.mPresenter.setCallback(new ChatRoomPresenter.Callback() {
            @Override
            public void onMessageClick(final ChatMessageResponse message) {

                // Resend is offered only for a message whose mid is a temp id recorded in
                // mFailedTempIds.
                boolean resend = mFailedTempIds.contains(message.getMid());
                ChatMessageDialog dialog = ChatMessageDialog.Companion.newInstance(resend);
                dialog.show(ChatRoomActivity.this);
                Observable<String> actions = dialog.result().observeOn(AndroidSchedulers.mainThread());


                final class MessageActionHandler extends Lambda implements Function1 {
                    MessageActionHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        this.call((String) o);
                        return Unit.INSTANCE;
                    }

                    public final void call(String action) {
                        if (action != null) {

                            // Delete removes the message from the list and from both tracking
                            // sets. Copy goes to the presenter, and resend applies only to
                            // OutgoingChatMessage instances. Null or unknown actions do nothing.
                            switch (action) {
                                case "event_delete":
                                    String deleteId = message.getMid();


                                    mPresenter.removeMessage(deleteId);
                                    mPendingTempIds.remove(deleteId);
                                    mFailedTempIds.remove(deleteId);

                                    break;
                                case "event_copy":
                                    mPresenter.copyMessage(message);
                                    break;
                                case "event_resend":
                                    if (message instanceof OutgoingChatMessage) {
                                        resendMessage((OutgoingChatMessage) message);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
                RxExtensions.observeWithLifecycle(actions, ChatRoomActivity.this, new MessageActionHandler());
            }

            @Override
            public void onSendText(String content, ChatMessageResponse quote) {
                // When not connected the send is dropped silently, and because sendText never runs
                // the input text is kept.
                if (mSocketStatus == ChatSocket.STATUS_CONNECTED) {sendText(content, quote);}

            }

            @Override
            public void onMuteUser(final String uid, final SimpleUser user, boolean mute) {


                BlockConfirmDialog blockUserDialog = new BlockConfirmDialog();
                blockUserDialog.setUserState(user.getNickname(), mute);

                // The filter drops a false (declined) result, so the member lookup and update run
                // only after confirmation.
                Observable<Boolean> result = blockUserDialog.showForResult(ChatRoomActivity.this.getSupportFragmentManager()).filter((Func1) BlockResultFilter.INSTANCE).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public final Observable<Boolean> call(Boolean it) {
                        return ChatManager.getInstance().getMember(roomId, uid)
                                .flatMap(new Func1<ChatMemberResponse, Observable<Boolean>>() {
                                    @Override
                                    public final Observable<Boolean> call(ChatMemberResponse member) {
                                        // booleanValue() unboxes the flag, so a null isPrisoner
                                        // throws here instead of producing a value.
                                        return ChatRoomActivity.this.mConnection.updateFlag(uid, user.getNickname(), !member.getIsPrisoner().booleanValue());
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread());
                final class BlockSuccess extends Lambda implements Function1 {
                    BlockSuccess() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        this.call((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public final void call(Boolean it) {
                        ChatRoomActivity.this.showToast(R.string.info_operation_succeed);
                    }
                }
                RxExtensions.subscribeNext(result, new BlockSuccess());
            }

            @Override
            public void onDeleteMessage(final ChatMessageResponse message) {
                DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                dialog.setMessage("确定删除这条信息吗？");
                Observable<ChatRoomInfo> result = dialog.showForResult(ChatRoomActivity.this.getSupportFragmentManager()).filter((Func1) DeleteResultFilter.INSTANCE).flatMap(new Func1<Boolean, Observable<ChatRoomInfo>>() {
                    @Override
                    public final Observable<ChatRoomInfo> call(Boolean it) {
                        ChatRoomConnection connection = ChatRoomActivity.this.mConnection;
                        String uidAuthor = message.getUidAuthor();
                        SimpleUser author = message.getAuthor();
                        return connection.requestRoomInfo(uidAuthor, author != null ? author.getNickname() : null, message.getMid());
                    }
                }).observeOn(AndroidSchedulers.mainThread());
                final class DeleteSuccess extends Lambda implements Function1 {
                    DeleteSuccess() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        this.call((ChatRoomInfo) o);
                        return Unit.INSTANCE;
                    }

                    public final void call(ChatRoomInfo it) {
                        ChatRoomActivity.this.showToast(R.string.info_operation_succeed);
                    }
                }
                RxExtensions.subscribeNext(result, new DeleteSuccess());
            }
        });


        // Requests the page before the adapter's oldest message only when scrolling has stopped,
        // row 0 is visible, more history is expected and the socket is connected.
        this.mPresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mPresenter.getLayoutManager().findFirstVisibleItemPosition() == 0 && mHasMoreHistory) {
                    if (ChatRoomActivity.this.mSocketStatus == ChatSocket.STATUS_CONNECTED) {
                        Observable olderMessages = mConnection.loadLatestMessages(mPresenter.getAdapter().getOldestMessageId(LoadDirection.BOTTOM_TO_TOP)).map((Func1) OlderMessagesMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread());
                        final class OlderMessagesLoaded extends Lambda implements Function1 {
                            OlderMessagesLoaded() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object o) {
                                this.call((List<ChatMessageItem>) o);
                                return Unit.INSTANCE;
                            }

                            public final void call(List<ChatMessageItem> messages) {
                                // An empty page means no older history, which stops all later
                                // history requests from this listener.
                                if (messages.isEmpty()) {
                                    mHasMoreHistory = false;
                                } else {
                                    // Older messages go in at index 0, above everything already
                                    // shown.
                                    mPresenter.getAdapter().prependMessages(messages, 0);
                                }

                            }
                        }

                        RxExtensions.observeWithLifecycle(olderMessages, ChatRoomActivity.this, new OlderMessagesLoaded());
                    }
                }
            }
        });
    }

    private final void loadRoom() {
        Intent intent = this.getIntent();
        // A null intent or a missing extra both yield MIN_VALUE.
        this.roomId = intent != null ? intent.getIntExtra(Companion.getRoomIdKey(), Integer.MIN_VALUE) : Integer.MIN_VALUE;
        if (this.roomId == Integer.MIN_VALUE) {
            // The activity finishes with mConnection left null.
            this.showToast("无效的房间ID");
            this.finish();
        } else {

            // The activity is the connection's listener, so socket status, events and messages
            // come back through onStatusChanged, onEvent and onMessage.
            this.mConnection = new ChatRoomConnection(this, this.roomId, this);
            this.mPresenter.setConnection(this.mConnection);
            Observable<ChatRoomResponse> room = ChatManager.getInstance().getRoom(this.roomId).observeOn(AndroidSchedulers.mainThread());

            final class RoomLoaded extends Lambda implements Function1 {
                RoomLoaded() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    this.call((ChatRoomResponse) o);
                    return Unit.INSTANCE;
                }

                public final void call(ChatRoomResponse it) {
                    // The fetched room details go to the adapter, and the screen title is set from
                    // them.
                    mPresenter.getAdapter().setRoomInfo(it);
                    ChatRoomActivity.this.setTitleText(it.getTitle());
                }
            }
            RxExtensions.subscribeWithLifecycle(room, this, new RoomLoaded());
        }
    }

    /**
     * Loads the newest page with a null anchor and replaces the adapter's whole list with it, so
     * each reconnect resets what is shown.
     */
    private final void loadLatestMessages() {
        Logger.logDebug(this, "fetching latest data");

        Observable<List<ChatMessageItem>> latest = this.mConnection.loadLatestMessages(null).map((Func1) LatestMessagesMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread());
        final class LatestMessagesLoaded extends Lambda implements Function1 {
            LatestMessagesLoaded() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                this.call((List<ChatMessageItem>) o);
                return Unit.INSTANCE;
            }

            public final void call(List<ChatMessageItem> it) {
                ChatRoomActivity.this.mPresenter.getAdapter().setMessages(it);
                // The guard avoids scrolling to position -1 when the room has no messages.
                if (ChatRoomActivity.this.mPresenter.getAdapter().getItemCount() > 0) {
                    ChatRoomActivity.this.mPresenter.getRecyclerView().smoothScrollToPosition(ChatRoomActivity.this.mPresenter.getAdapter().getItemCount() - 1);
                }

            }
        }
        RxExtensions.subscribeWithLifecycle(latest, this, new LatestMessagesLoaded());
    }

    @Override
    public void onStatusChanged(int status) {
        Logger.logDebug(this, "on socket status changed " + status);
        // The presenter is told first. mSocketStatus changes only after the reload starts, and
        // loadLatestMessages does not read it.
        this.mPresenter.setSocketStatus(status);
        if (status == ChatSocket.STATUS_CONNECTED) {
            this.loadLatestMessages();
        }

        this.mSocketStatus = status;
    }

    @Override
    public void onEvent(int type, Object data) {
        ChatKickEvent kickEvent;
        ChatMemberResponse member;
        switch (type) {
            case 17:
                kickEvent = (ChatKickEvent) data;
                String username = kickEvent != null ? kickEvent.getUid() : null;
                if (AccountManager.getInstance().isCurrentUser(username)) {
                    this.applyBlockedState(true);
                }
                break;
            case 18:
                kickEvent = (ChatKickEvent) data;
                 username = kickEvent != null ? kickEvent.getUid() : null;
                if (AccountManager.getInstance().isCurrentUser(username)) {
                    this.applyBlockedState(false);
                }
                break;
            case 19:
                ChatRoomInfo response = (ChatRoomInfo) data;
                ChatRoomAdapter adapter = this.mPresenter.getAdapter();
                String name;
                // A null event or null name gives an empty title instead of null.
                if (response == null || (name = response.getName()) == null) {
                    name = "";
                }
                adapter.setTitle(name);
                break;
            case 22:
                this.showToast(R.string.chat_room_closed);
                this.finish();
                break;
            case 23:
                member = (ChatMemberResponse) data;
                // areEqual counts a null member or null flag as not blocked; only an explicit true
                // blocks input.
                this.applyBlockedState(Intrinsics.areEqual(member != null ? member.getIsPrisoner() : null, Boolean.valueOf(true)));
                // Called even when member is null, and then it passes a null uid and null member.
                ChatManager.getInstance().updateMember(this.roomId, member != null ? member.getUid() : null, member);
                break;
            default:
                break;
        }

    }

    @Override
    public void onMessage(ChatMessageResponse message) {
        Logger.logDebug(this,
                "on new message received. message " + GsonHelper.toJson(message));
        // Every incoming message is passed straight to the presenter.
        this.mPresenter.onNewMessage(message);
    }

    public static final class Companion {
        /**
         * The marker argument is not used, and the single instance is built with null.
         */
        public Companion(DefaultConstructorMarker marker) {}

        private String getRoomIdKey() {
            return ROOM_ID_KEY;
        }

        public final Intent createIntent(Context context, int roomId) {
            Intent intent = new Intent(context, ChatRoomActivity.class);
            intent.putExtra(this.getRoomIdKey(), roomId);
            return intent;
        }
    }

}
