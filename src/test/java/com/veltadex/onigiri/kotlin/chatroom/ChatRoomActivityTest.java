package com.veltadex.onigiri.kotlin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.manager.chat.ChatService;
import com.veltadex.onigiri.manager.chat.ChatSocket;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.ChatRoutes;
import com.veltadex.onigiri.stub.ChatServer;
import com.veltadex.onigiri.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    private static final String PHONE = "13912345678";
    private static final String LEADER = "leader00001";

    private StubServer server;
    private ChatServer chat;
    private ServiceController<ChatService> service;
    private ActivityController<ChatRoomActivity> screen;
    private final List<ChatSocket> others = new ArrayList<>();
    private String uid;
    private int roomId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        chat = new ChatServer(server).start();
        uid = logIn();
        roomId = ChatRoutes.createRoom("读书会", LEADER);
        ChatRoutes.addMember(roomId, uid, ChatRoutes.MEMBER);
        ChatRoutes.post(roomId, LEADER, "欢迎");
        // Robolectric binds no service by itself: hand the connection the real service's binder
        service = Robolectric.buildService(ChatService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        for (ChatSocket other : others) {
            other.disconnect();
        }
        service.destroy();
        chat.stop();
        server.stop();
    }

    /** Logs in by phone and verify code, as the login screens do. */
    private String logIn() {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setPhone(PHONE);
        request.setActionType("signup");
        request.setCaptcha("ab12");
        request.setCaptchaRand("r1");
        ApiNetManager.getInstance().getApi(AccountsApi.class).postAccountsPhoneVerify(null, request).toBlocking().single();
        PhoneRequest login = new PhoneRequest();
        login.setPhone(PHONE);
        login.setVerifyCode(AccountRoutes.lastCode(PHONE));
        return AccountManager.getInstance().loginWithPhone(login).toBlocking().single().getUid();
    }

    @Test
    public void openingARoomShowsItsHistory() throws Exception {
        ChatRoutes.post(roomId, LEADER, "今天读第三章");
        ChatRoutes.post(roomId, uid, "好的");
        ChatRoomActivity activity = open("欢迎", "今天读第三章", "好的");

        assertEquals("读书会", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aSentTextIsEchoedOnce() throws Exception {
        open("欢迎");
        send("大家好");

        await(() -> ChatRoutes.messagesOf(roomId).size() == 2 && !last().isSending());
        settle();
        assertEquals(listOf("欢迎", "大家好"), texts());
        assertEquals(ChatRoutes.messagesOf(roomId).get(1).getMid(), last().getMessage().getMid());
        assertEquals("", input().getText().toString());
    }

    @Test
    public void anotherMembersMessageArrives() throws Exception {
        open("欢迎");
        ChatSocket leader = other(LEADER);
        JSONObject message = new JSONObject();
        message.put("message_type", "message");
        message.put("content_type", "text");
        message.put("text", "开始吧");
        message.put("temp_id", leader.nextTempId());
        leader.send(message, args -> { });

        await(() -> texts().contains("开始吧"));
        settle();
        assertEquals(listOf("欢迎", "开始吧"), texts());
        assertEquals(LEADER, last().getMessage().getUidAuthor());
    }

    @Test
    public void scrollingToTheTopLoadsOlderHistory() throws Exception {
        List<String> all = listOf("欢迎");
        for (int i = 1; i <= 24; i++) {
            ChatRoutes.post(roomId, LEADER, "第" + i + "条");
            all.add("第" + i + "条");
        }
        open(all.subList(5, 25).toArray(new String[0]));

        list().smoothScrollToPosition(0);
        await(() -> texts().size() == 25);
        assertEquals(all, texts());
    }

    /** Opens the room and waits until its latest messages show (the socket is then connected). */
    private ChatRoomActivity open(final String... latest) throws Exception {
        screen = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), roomId)).setup();
        await(() -> texts().equals(listOf(latest)) && adapter().getRoomInfo() != null);
        return screen.get();
    }

    private ViewGroup root() {
        return (ViewGroup) screen.get().findViewById(R.id.root_view);
    }

    private RecyclerView list() {
        return (RecyclerView) root().getChildAt(1);
    }

    private ChatRoomAdapter adapter() {
        return (ChatRoomAdapter) list().getAdapter();
    }

    private EditText input() {
        return (EditText) ((ViewGroup) root().getChildAt(2)).getChildAt(0);
    }

    private void send(String text) {
        input().setText(text);
        ((ViewGroup) root().getChildAt(2)).getChildAt(1).performClick();
    }

    private ChatMessageItem last() {
        List<ChatMessageItem> items = adapter().getMessages();
        return items.get(items.size() - 1);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (ChatMessageItem item : adapter().getMessages()) {
            texts.add(item.getMessage().getText());
        }
        return texts;
    }

    private static List<String> listOf(String... texts) {
        return new ArrayList<>(Arrays.asList(texts));
    }

    /** Runs the main looper until the condition holds (socket replies arrive on other threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets late socket events (the room's echo of a message) reach the screen. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Another member's connection to the room. */
    private ChatSocket other(String otherUid) throws Exception {
        final ChatSocket socket = new ChatSocket(roomId, server.issueToken(otherUid));
        others.add(socket);
        socket.connect();
        await(socket::isReady);
        return socket;
    }
}
