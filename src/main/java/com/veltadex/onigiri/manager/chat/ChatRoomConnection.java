/*
 * Connects one activity to a chat room socket held by the bound ChatService, and ties connect,
 * foreground state and disconnect to the activity's lifecycle. On create it starts and binds the
 * service. onServiceConnected takes the room socket from the binder, registers this object as its
 * listener, and then either fetches the member role or starts connecting. Outgoing requests wrap
 * socket acknowledgements in rx Observables that parse the ack with Gson. Incoming socket
 * callbacks are parsed on the calling thread and then posted to the main looper for the
 * ChatRoomListener. On destroy it unbinds and drops its references to the activity, handler and
 * listener.
 */
package com.veltadex.onigiri.manager.chat;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;
import com.veltadex.onigiri.api.model.mimir.PermaChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.manager.chat.model.ChatAdminEvent;
import com.veltadex.onigiri.manager.chat.model.ChatErrorResponse;
import com.veltadex.onigiri.manager.chat.model.ChatFlagResponse;
import com.veltadex.onigiri.manager.chat.model.ChatHistoryPage;
import com.veltadex.onigiri.manager.chat.model.ChatKickEvent;
import com.veltadex.onigiri.manager.chat.model.ChatMemberStatus;
import com.veltadex.onigiri.manager.chat.model.ChatRoomInfo;
import com.veltadex.onigiri.manager.chat.model.ChatSettingResponse;
import com.veltadex.onigiri.manager.chat.model.OutgoingChatMessage;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.helper.ApiSubscriber;

import io.socket.client.Ack;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat room connection layer
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ChatRoomConnection implements LifecycleObserver, ServiceConnection, ChatSocket.ChatSocketListener {
    // The activity given to the constructor. It starts, binds and unbinds the service and supplies
    // the notify settings, and release() sets it to null.
    private Context context;
    private int roomId;
    // Assigned in onServiceConnected and set to null in disconnect. setMuted, sendBuilderMessage
    // and the MessageBuilder constructor dereference it, so they need the service to be connected
    // first.
    private ChatService.ChatBinder binder;
    // The room socket from binder.bindRoomSocket. It is null before the service connects and again
    // after either a service disconnect or an activity destroy.
    private ChatSocket socket;
    private ChatRoomListener listener;
    private LifecycleOwner lifecycleOwner;
    // Passed to binder.bindRoomSocket and as the third argument of ChatManager.isNotifyEnabled.
    private boolean autoRetry = false;
    // Moves every listener callback onto the UI thread. release() sets it to null, which is why
    // fetchMember checks it before reporting.
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // Lazily built copy of the signed-in user, created once per connection by currentAuthor().
    private SimpleUser author;
    private int historyOffset = 0;
    // Running total of messages across all successful loadMessages pages. For example, pages of 20
    // and 15 messages give 35.
    private int loadedCount = 0;
    // Both ids stay -1 until the first history page arrives, and each later page overwrites them.
    private int firstMessageId = -1;
    private int lastMessageId = -1;
    // Last member record received. It is kept so that a failed refresh can still report the
    // earlier role.
    private ChatMemberResponse member;
    // Held only so that disconnect can cancel a member lookup that is still pending.
    private Subscription memberSubscription;

    // Same as the four-argument constructor with autoRetry false.
    public ChatRoomConnection(AppCompatActivity context, int roomId, ChatRoomListener listener) {
        this(context, roomId, listener, false);
    }

    // The activity serves as both context and lifecycle owner. Registering as an observer makes
    // the annotated methods run on ON_CREATE, ON_START, ON_STOP and ON_DESTROY.
    public ChatRoomConnection(AppCompatActivity context, int roomId, ChatRoomListener listener, boolean autoRetry) {
        this.roomId = roomId;
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = context;
        this.autoRetry = autoRetry;
        context.getLifecycle().addObserver(this);
    }

    // Drops the references to the activity and listener once the connection is torn down.
    // Runnables already posted check listener for null before calling it.
    private void release() {
        listener = null;
        mainHandler = null;
        context = null;
        lifecycleOwner = null;
    }

    // startService keeps the service alive beyond this binding. bindService then delivers the
    // binder later, asynchronously, through onServiceConnected.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void connect() {
        Log.i("ChatTest-Connection", "connect");
        Intent intent = new Intent(context, ChatService.class);
        // Only the bound intent carries the room id extra.
        intent.putExtra("room_id", this.roomId);
        context.startService(new Intent(context, ChatService.class));
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 读取版主身份
     */
    private void fetchMember() {
        // 首先检查 loadUserInfo 的返回值中是否有 member 信息可供使用，如果有则以该信息为准
        memberSubscription = ChatManager.getInstance().loadUserInfo(roomId)
                .flatMap(new Func1<ChatUserResponse, Observable<ChatMemberResponse>>() {
                    @Override
                    public Observable<ChatMemberResponse> call(ChatUserResponse response) {
                        // A member record with a non-null createdAt is treated as complete.
                        // Otherwise a second request, loadMember, supplies the role.
                        if (response != null && response.getMember() != null && response.getMember().getCreatedAt() != null) {
                            return Observable.just(response.getMember());
                        } else {
                            // 否则调用 api
                            return ChatManager.getInstance().loadMember(roomId);
                        }
                    }
                }).subscribe(new ApiSubscriber<ChatMemberResponse>() {
            @Override
            public void onNext(ChatMemberResponse response) {
                // 检查并更新一遍版主身份
                member = response;
                // Storing the role in the binder is what lets MessageBuilder and
                // sendBuilderMessage stamp it on outgoing messages.
                binder.setMemberRole(roomId, response.getRole());

                // 查看该用户是否为该房间的版主
                if (mainHandler != null) {
                    // Reports through onInfo with code 23, the same route as socket-delivered
                    // member events. Because member is already a ChatMemberResponse, case 23 skips
                    // parsing.
                    onInfo(roomId, 23, member);
                }
            }

            @Override
            public void showApiError(ApiError e) {
                super.showApiError(e);
                // 如果本地存在了数据因为网络请求失败，则使用该数据仍然更新版主状态
                if (member != null && mainHandler != null) {
                    onInfo(roomId, 23, member);
                }
            }
        });
    }

    // Cancels the member lookup first so that its onNext cannot reach the binder after the binder
    // is set to null. The listener is removed from the socket before release(), because
    // onSocketStatusChanged posts to mainHandler without a null check.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void disconnect() {
        Log.i("ChatTest-Connection", "disconnect");
        if (memberSubscription != null) {
            memberSubscription.unsubscribe();
        }
        if (binder != null) {
            binder.unbindRoomSocket(roomId);
        }
        context.unbindService(this);
        if (socket != null) {
            socket.removeListener(this);
        }
        socket = null;
        binder = null;
        release();
    }

    // Copies six fields from the account's user info the first time it is called. Profile changes
    // made later in the connection's life are not picked up.
    private SimpleUser currentAuthor() {
        if (author == null) {
            UserResponse userResponse = AccountManager.getInstance().getUserInfo();
            author = new SimpleUser();
            author.setTitle(userResponse.getTitle());
            author.setAvatarKey(userResponse.getAvatarKey());
            author.setAvatar(userResponse.getAvatar());
            author.setUid(userResponse.getUid());
            author.setNickname(userResponse.getNickname());
            author.setIsTitleAuthorization(userResponse.getIsTitleAuthorization());
        }
        return author;
    }

    // Reverses the blockRoom call made in onUIVisible or onServiceConnected. Nothing happens while
    // the binder is still null.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onUIInvisible() {
        if (binder != null) {
            binder.unblockRoom(roomId);
        }
    }

    // If the service has not bound yet, this does nothing. onServiceConnected then makes the
    // blockRoom call itself once the lifecycle is at least STARTED.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onUIVisible() {
        if (binder != null) {
            binder.blockRoom(roomId);
        }
    }

    /**
     * Get a message builder, very handy to build and send message in chain call style
     */
    public MessageBuilder newMessage() {
        return new MessageBuilder();
    }

    // On each subscription it stamps a new temp id, the role, the author and the room onto the
    // message, then sends it. The local message is emitted first and the parsed server ack second,
    // so subscribers get two onNext calls. A TimeoutException follows if no ack arrives within 5
    // seconds. Subscribing twice sends twice, each time with a new temp id.
    private Observable<ChatMessageResponse> sendBuilderMessage(final MessageBuilder builder) {
        return Observable.create(new Observable.OnSubscribe<ChatMessageResponse>() {
            @Override
            public void call(final Subscriber<? super ChatMessageResponse> subscriber) {
                builder.getMessage().setTempId(socket.nextTempId());
                builder.getMessage().setRole(binder.getMemberRole(roomId));
                builder.getMessage().setAuthor(currentAuthor());
                builder.getMessage().setChatRoomId(roomId);
                subscriber.onNext(builder.getMessage());
                sendRaw(builder.getMessage(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        // An ack object containing error_code becomes a ChatErrorResponse error
                        // instead of a message.
                        if (args[0] instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) args[0];
                            if (jsonObject.has("error_code")) {
                                try {
                                    ChatErrorResponse errorResponse
                                            = new Gson().fromJson(jsonObject.toString(), ChatErrorResponse.class);
                                    subscriber.onError(errorResponse);
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }
                                return;
                            }
                        }
                        try {
                            ChatMessageResponse response
                                    = new Gson().fromJson(String.valueOf(args[0]), ChatMessageResponse.class);
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).timeout(5 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Send a message to the chat room
     */
    public Observable<ChatMessageResponse> sendMessage(final OutgoingChatMessage message) {
        return Observable.create(new Observable.OnSubscribe<ChatMessageResponse>() {
            @Override
            public void call(final Subscriber<? super ChatMessageResponse> subscriber) {
                sendRaw(message, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) args[0];
                            if (jsonObject.has("error_code")) {
                                try {
                                    ChatErrorResponse errorResponse
                                            = new Gson().fromJson(jsonObject.toString(), ChatErrorResponse.class);
                                    subscriber.onError(errorResponse);
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }
                                return;
                            }
                        }
                        try {
                            ChatMessageResponse response
                                    = new Gson().fromJson(String.valueOf(args[0]), ChatMessageResponse.class);
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).timeout(5 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    // A fixed page: offset 1, count 20.
    public Observable<List<ChatMessageResponse>> loadLatestMessages(final String providerVersion) {
        return loadMessages(providerVersion, 1, 20);
    }

    // Besides emitting the page's message list, each successful ack updates firstMessageId,
    // lastMessageId and loadedCount. A page with a null list emits null and leaves loadedCount
    // unchanged.
    public Observable<List<ChatMessageResponse>> loadMessages(final String providerVersion, final int offset, final int count) {
        return Observable.create(new Observable.OnSubscribe<List<ChatMessageResponse>>() {
            @Override
            public void call(final Subscriber<? super List<ChatMessageResponse>> subscriber) {
                socket.loadHistory(providerVersion, offset, count, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            ChatHistoryPage page = new Gson().fromJson(String.valueOf(args[0]), ChatHistoryPage.class);
                            subscriber.onNext(page.getMessages());
                            subscriber.onCompleted();
                            // These fields are set after onCompleted, so downstream code that
                            // reacts synchronously still sees the previous ids.
                            firstMessageId = page.getFirstMessageId();
                            lastMessageId = page.getLastMessageId();
                            if (page.getMessages() != null) {
                                loadedCount += page.getMessages().size();
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).timeout(5 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    // Passes the provider name, version and token straight to the socket. The ack becomes one
    // ChatRoomInfo, with the same 5 second timeout.
    public Observable<ChatRoomInfo> requestRoomInfo(final String providerName, final String providerVersion, final String token) {
        return Observable.create(new Observable.OnSubscribe<ChatRoomInfo>() {
            @Override
            public void call(final Subscriber<? super ChatRoomInfo> subscriber) {
                socket.requestRoomInfo(providerName, providerVersion, token, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            ChatRoomInfo response
                                    = new Gson().fromJson(String.valueOf(args[0]), ChatRoomInfo.class);
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).timeout(5 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    // Emits the boolean result of ChatSettingResponse. There is no timeout operator here, so it
    // waits until the ack arrives or the subscriber unsubscribes.
    public Observable<Boolean> queryStatus(final boolean verify) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                socket.querySetting(verify, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            ChatSettingResponse response
                                    = new Gson().fromJson(String.valueOf(args[0]), ChatSettingResponse.class);
                            subscriber.onNext(response.getResult());
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                });
            }
        });
    }

    // Emits the boolean result of a ChatFlagResponse parsed from the ack, within 5 seconds.
    public Observable<Boolean> updateFlag(final String providerName, final String providerVersion, final boolean active) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                socket.updateFlag(providerName, providerVersion, active, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            ChatFlagResponse response
                                    = new Gson().fromJson(String.valueOf(args[0]), ChatFlagResponse.class);
                            subscriber.onNext(response.getResult());
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).timeout(5 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    // Called on the socket's thread and forwarded to the UI thread. mainHandler is set here, since
    // disconnect removes this listener before release() clears it.
    @Override
    public void onSocketStatusChanged(final int roomId, final int status) {
        Log.i("ChatTest-Connection", "onSocketStatueChanged roomId=" + roomId + " status=" + status + " listener=" + listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatusChanged(status);
                }
            }
        });
    }

    // Turns the raw payload into a model chosen by the info code. Codes without a case deliver a
    // null payload under their original code. Events always reach the listener on the main thread.
    @Override
    public void onInfo(int roomId, int info, Object msg) {
        if (msg instanceof ChatMemberResponse) {
            Log.i("ChatTest-Connection", "onInfo roomId=" + roomId + " info=" + info + " msg=" + GsonHelper.toJson(msg));
        } else {
            Log.i("ChatTest-Connection", "onInfo roomId=" + roomId + " info=" + info + " msg=" + msg);
        }
        Gson gson = new Gson();
        try {
            switch (info) {
                case 17:
                case 18:
                    msg = gson.fromJson(String.valueOf(msg), ChatKickEvent.class);
                    break;
                case 19:
                    msg = gson.fromJson(String.valueOf(msg), ChatRoomInfo.class);
                    break;
                case 20:
                case 21:
                case 22:
                    msg = gson.fromJson(String.valueOf(msg), ChatMemberStatus.class);
                    break;
                case 23:
                    // fetchMember passes an already typed ChatMemberResponse. Socket events
                    // instead carry JSON that wraps the member in a ChatUserResponse.
                    if (!(msg instanceof ChatMemberResponse)) {
                        msg = gson.fromJson(String.valueOf(msg), ChatUserResponse.class).getMember();
                    }
                    break;
                case 24:
                    msg = gson.fromJson(String.valueOf(msg), PermaChatRoomResponse.class);
                    break;
                case 32:
                    msg = gson.fromJson(String.valueOf(msg), ChatAdminEvent.class);
                    break;
                case 33:
                    msg = gson.fromJson(String.valueOf(msg), ChatSettingResponse.class);
                    break;
                default:
                    msg = null;
                    break;
            }
        } catch (Exception e) {
            // 解析失败时尝试按错误信息解析，并以错误事件(25)通知
            e.printStackTrace();
            // msg still holds the raw payload here, because the failed fromJson never assigned it.
            // For example, a code 19 payload that does not parse as ChatRoomInfo is retried as
            // ChatErrorResponse and sent out as event 25.
            try {
                msg = gson.fromJson(String.valueOf(msg), ChatErrorResponse.class);
                info = 25;
            } catch (Exception errorParseException) {
                errorParseException.printStackTrace();
                msg = null;
            }
        }
        // Final copies, so the posted runnable can capture the possibly rewritten code and
        // payload.
        final int event = info;
        final Object payload = msg;
        // When fetchMember is the caller, it has already checked mainHandler for null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(event, payload);
                }
            }
        });
    }

    // A temp_id field marks an echo of a locally built message, so it is parsed as
    // OutgoingChatMessage. Other JSON is parsed as a plain ChatMessageResponse. Payloads that are
    // not JSONObjects, or that fail to parse, are dropped without reaching the listener.
    @Override
    public void onMessage(int roomId, final Object msg) {
        Gson gson = new Gson();
        ChatMessageResponse chatMessageResponse = null;
        if (msg instanceof JSONObject) {
            JSONObject messageJson = (JSONObject) msg;
            try {
                if (messageJson.has("temp_id")) {
                    chatMessageResponse = gson.fromJson(messageJson.toString(), OutgoingChatMessage.class);
                }
                else {
                    chatMessageResponse = gson.fromJson(messageJson.toString(), ChatMessageResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (chatMessageResponse != null) {
            final ChatMessageResponse finalResponse = chatMessageResponse;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMessage(finalResponse);
                    }
                }
            });
        }
    }

    // Serializes through Gson and then JSONObject. If a JSONException occurs, the ack is never
    // invoked, so the Observables wrapping this call end only through their 5 second timeout.
    public void sendRaw(OutgoingChatMessage message, Ack timeoutCallback) {
        try {
            JSONObject rawMessage = new JSONObject(new Gson().toJson(message));
            socket.send(rawMessage, timeoutCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Stores the setting in ChatManager and pushes it to the service, so the binder must already
    // be set.
    public void setMuted(boolean muted) {
        ChatManager.getInstance().setNotifyEnabled(context, roomId, muted);
        binder.setNotifyFlag(roomId, muted);
    }

    // Reads the stored notify setting for this room, with autoRetry passed as its third argument.
    public boolean isAvailable() {
        return ChatManager.getInstance().isNotifyEnabled(context, roomId, autoRetry);
    }

    // Sets the notify flag before binding the socket, then activates the socket. The member role
    // is fetched here only if the socket is already ready. Otherwise a connection is started
    // unless one is already in progress.
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("ChatTest-Connection", "onServiceConnected name=" + name);
        this.binder = (ChatService.ChatBinder) service;
        boolean notify = this.isAvailable();
        this.binder.setNotifyFlag(roomId, notify);
        // The room socket is bound with the account's current access token.
        socket = this.binder.bindRoomSocket(roomId, AccountManager.getInstance().getToken().getAccessToken(), autoRetry);
        socket.addListener(this);
        socket.activate();
        // 检查房间连接是否已ready，如果没有且未在连接中则发起连接
        if (socket.isReady()) {
            fetchMember();
        } else {
            if (!socket.isConnecting()) {
                socket.connect();
            }
        }
        // Makes up for an ON_START that arrived while the binder was still null.
        if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.binder.blockRoom(roomId);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the socket is detached here, and the binder field keeps its value.
        Log.i("ChatTest-Connection", "onServiceDisconnected name=" + name);
        if (socket != null) {
            socket.removeListener(this);
        }
        socket = null;
    }

    // Every callback is delivered on the main thread through mainHandler, and none is delivered
    // after disconnect.
    public interface ChatRoomListener {
        public void onStatusChanged(int status);
        public void onEvent(int event, Object info);
        public void onMessage(ChatMessageResponse message);
    }

    // Inner class, so each builder reads this connection's socket, binder and author. Its
    // constructor fills in message type, temp id, role, author and room, and sendBuilderMessage
    // re-stamps all of these except the type when the message is sent.
    public class MessageBuilder {
        private OutgoingChatMessage message;
        MessageBuilder() {
            message = new OutgoingChatMessage();
            message.setMessageType("message");
            message.setTempId(socket.nextTempId());
            message.setRole(binder.getMemberRole(roomId));
            message.setAuthor(currentAuthor());
            message.setChatRoomId(roomId);
        }
        public MessageBuilder replyTo(ChatMessageResponse response) {
            // Keeps both the replied message's id and a full JSON copy of it.
            if (message != null && response != null) {
                message.setRelatedId(response.getMid());
                message.setRelatedMessage(GsonHelper.toJson(response));
                message.setMessageType("message");
            }
            return this;
        }
        public MessageBuilder withText(String text) {
            // Empty or null text is ignored, which leaves the content type unchanged.
            if (message != null && !TextUtils.isEmpty(text)) {
                message.setText(text);
                message.setContentType("text");
            }
            return this;
        }
        /**
         * Replaces the links list, so a later withImage or withVoice overrides this one.
         */
        public MessageBuilder withVoice(String voiceUrl, int duration) {
            message.setContentType("voice");
            List<RichShareContent> voices = new ArrayList<>();
            RichShareContent voiceContent = new RichShareContent();
            voiceContent.setVoice(voiceUrl);
            voiceContent.setDuration(duration);
            voices.add(voiceContent);
            message.setLinks(voices);
            return this;
        }
        public MessageBuilder withImage(String imageUrl) {
            message.setContentType("image");
            List<RichShareContent> images = new ArrayList<>();
            RichShareContent imageContent = new RichShareContent();
            imageContent.setImage(imageUrl);
            images.add(imageContent);
            message.setLinks(images);
            return this;
        }
        /**
         * Nothing is sent until the returned Observable is subscribed.
         */
        public Observable<ChatMessageResponse> send() {
            return sendBuilderMessage(this);
        }
        public OutgoingChatMessage getMessage() {
            return message;
        }
    }
}
