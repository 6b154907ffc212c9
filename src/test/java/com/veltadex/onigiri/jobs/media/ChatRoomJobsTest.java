/*
 * Robolectric tests of the chat room screen against a stub HTTP server and a stub chat server,
 * with ChatService bound so the room's socket runs as it does in the app. Each test seeds a room
 * and its history through ChatRoutes, opens ChatRoomActivity through open(), and drives it through
 * helpers that find the list, the input bar and the rows by their child positions under root_view.
 * Other members speak over their own ChatSocket through say(). Results are read both from the
 * screen's adapter and from the server's record of the room. Setup starts the servers before
 * logging in and binding the service, and tearDown releases them in reverse order.
 */
package com.veltadex.onigiri.jobs.media;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.kotlin.chatroom.ChatMessageItem;
import com.veltadex.onigiri.kotlin.chatroom.ChatRoomActivity;
import com.veltadex.onigiri.kotlin.chatroom.ChatRoomAdapter;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.manager.chat.ChatService;
import com.veltadex.onigiri.manager.chat.ChatSocket;
import com.veltadex.onigiri.stub.ChatRoutes;
import com.veltadex.onigiri.stub.ChatServer;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.activity.TestChatRoomActivity;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.thread.EventThread;

/** Chat room jobs: history and paging, sending, quoting, recall, resend, muting, background notices, voice and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {

    /**
     * The uid of the other member, who owns most of the rooms here and speaks in them.
     */
    private static final String OTHER = "member00002";

    private Application app;
    private StubServer server;
    private ChatServer chat;
    private ServiceController<ChatService> service;
    private ActivityController<ChatRoomActivity> screen;
    /**
     * Sockets opened by say(), kept so tearDown can disconnect them.
     */
    private final List<ChatSocket> others = new ArrayList<>();
    private String uid;
    /**
     * Set by joinRoom() or by a test that builds its own room; every helper that reads the room
     * uses it.
     */
    private int roomId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's code reads this static context, so it is set before anything else starts.
        AppConstants.applicationContext = app;
        server = new StubServer().start();
        // Called once the stub server is running, so the API client's base URL is refreshed with
        // it up.
        ApiNetManager.getInstance().refreshBaseUrl();
        chat = new ChatServer(server).start();
        // Logs in and returns the uid the tests compare server records against.
        uid = StubSession.login("13900001415");
        // Robolectric binds no service by itself: hand the connection the real service's binder
        service = Robolectric.buildService(ChatService.class).create();
        // Without this binding the activity's bindService would never connect to the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        // The audio source is static in Robolectric, so clearing it keeps the fake microphone out
        // of later tests.
        ShadowAudioRecord.clearSource();
        // Null when a test never opened the room.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        for (ChatSocket other : others) {
            // Each extra member's connection is closed before the service and the chat server go
            // away.
            other.disconnect();
        }
        service.destroy();
        chat.stop();
        AccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void openingARoomShowsItsHistory() throws Exception {
        // Rows are listed oldest first, so a later open() lists the room's welcome first.
        joinRoom();
        ChatRoutes.post(roomId, OTHER, "今天读第三章");
        ChatRoutes.post(roomId, uid, "好的");
        // History in server order: OTHER's welcome, OTHER's post, then the user's own post.
        open("欢迎", "今天读第三章", "好的");

        assertEquals("读书会", ((TextView) screen.get().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aSentTextIsEchoedOnce() throws Exception {
        joinRoom();
        open("欢迎");
        input().setText("大家好");
        sendButton().performClick();

        // Waits until the server holds the welcome and the new message and the screen's copy is no
        // longer marked sending.
        await(() -> ChatRoutes.messagesOf(roomId).size() == 2 && !last().isSending());
        // The room's echo of the message arrives later; settling first lets a duplicate row show
        // up if the echo were added instead of matched.
        settle();
        assertEquals(Arrays.asList("欢迎", "大家好"), texts());
        // The sent row has taken the server's message id.
        assertEquals(ChatRoutes.messagesOf(roomId).get(1).getMid(), last().getMessage().getMid());
        // Sending clears the input.
        assertEquals("", input().getText().toString());
    }

    @Test
    public void scrollingToTheTopLoadsOlderHistory() throws Exception {
        joinRoom();
        List<String> all = new ArrayList<>(Collections.singletonList("欢迎"));
        // 24 posts plus the welcome make 25 messages.
        for (int i = 1; i <= 24; i++) {
            ChatRoutes.post(roomId, OTHER, "第" + i + "条");
            all.add("第" + i + "条");
        }
        // Opening shows only the newest 20: all.subList(5, 25) holds indices 5 to 24.
        open(all.subList(5, 25).toArray(new String[0]));

        // Reaching the top of the list loads the older page, which brings back the first five
        // messages.
        list().smoothScrollToPosition(0);
        await(() -> texts().size() == 25);
        assertEquals(all, texts());
    }

    @Test
    public void aQuotedReplyIsSentAndOnesOwnMessageRecalled() throws Exception {
        // A room with no welcome, so the question is row 1 and the reply row 2.
        roomId = ChatRoutes.createRoom("读书会", OTHER);
        ChatRoutes.addMember(roomId, uid, ChatRoutes.MEMBER);
        ChatMessageResponse question = ChatRoutes.post(roomId, OTHER, "第三章谁读完了");
        open("第三章谁读完了");

        // A long press on another's message quotes it in the input.
        row(1).performLongClick();
        // The quote begins the input with a reply prefix, and the user types after it.
        assertTrue(input().getText().toString().startsWith("回复 "));
        input().append("我读完了");
        sendButton().performClick();
        await(() -> ChatRoutes.messagesOf(roomId).size() == 2 && shown(2));
        ChatMessageResponse reply = ChatRoutes.messagesOf(roomId).get(1);
        assertEquals("我读完了", reply.getText());
        // The server links the reply to the quoted message by its id.
        assertEquals(question.getMid(), reply.getRelatedId());
        // The screen shows the quote in corner brackets ahead of the reply.
        assertTrue(content(2).startsWith("「"));

        // A long press on one's own message offers to recall it; confirmed, the room loses it.
        row(2).performLongClick();
        // Recalling asks for confirmation first.
        confirm();
        // The server drops the recalled message, leaving only the question.
        await(() -> ChatRoutes.messagesOf(roomId).size() == 1);
        await(() -> app.getString(R.string.info_operation_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMessageRefusedWhileMutedIsResentOnceUnmuted() throws Exception {
        joinRoom();
        open("欢迎");
        // Muting the user on the server makes it refuse their next message.
        ChatRoutes.setPrisoner(roomId, uid, true);
        input().setText("还在吗");
        // The screen shows the message before the server answers. Here the answer comes within a
        // millisecond, and an error overtakes a message still queued for the main thread: hold the
        // socket's event thread until the message shows, as a network's latency would.
        final CountDownLatch shown = new CountDownLatch(1);
        // Blocks the socket's event thread for up to 5 s, so the refusal cannot be handled until
        // the latch is released.
        EventThread.exec(() -> {
            try {
                shown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        sendButton().performClick();
        // The pending message has shown next to the welcome.
        await(() -> adapter().getMessages().size() == 2);
        // Releasing the latch lets the server's refusal through, which marks the row failed.
        shown.countDown();
        await(() -> !adapter().getMessages().isEmpty() && last().isFailed());

        // Unmuting first lets the resend go through.
        ChatRoutes.setPrisoner(roomId, uid, false);
        // Tapping the failed row offers a menu with the resend entry.
        row(2).performClick();
        menuItem("重新发送").performClick();
        await(() -> ChatRoutes.messagesOf(roomId).size() == 2 && shown(2) && !last().isFailed());
        settle();
        // Still two rows: the resend reused the failed row instead of adding another.
        assertEquals(2, adapter().getMessages().size());
        // The reused row has taken the id the server gave the resent message.
        assertEquals(ChatRoutes.messagesOf(roomId).get(1).getMid(), last().getMessage().getMid());
    }

    @Test
    public void theOwnerMutesAndUnmutesAMember() throws Exception {
        // The session user owns this room, so tapping another member's name offers to mute them.
        roomId = ChatRoutes.createRoom("读书会", uid);
        ChatRoutes.addMember(roomId, OTHER, ChatRoutes.MEMBER);
        ChatRoutes.post(roomId, OTHER, "大家好");
        open("大家好");

        // Tapping the name in row 1 asks whether to mute OTHER; tapped again after the mute, it
        // asks whether to unmute.
        name(1).performClick();
        confirm();
        await(() -> ChatRoutes.memberOf(roomId, OTHER).getIsPrisoner());
        await(() -> app.getString(R.string.info_operation_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // Clears the first success toast; otherwise the second await would pass on the old toast
        // before the unmute finished.
        ShadowToast.reset();
        name(1).performClick();
        confirm();
        await(() -> !ChatRoutes.memberOf(roomId, OTHER).getIsPrisoner());
        await(() -> app.getString(R.string.info_operation_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNoticesOnAMessageInTheBackgroundIsNotified() throws Exception {
        joinRoom();
        open("欢迎");
        // Notices are off until turned on from the room's menu.
        Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
        // Opens the room's overflow menu, whose bottom sheet holds the switch for notices.
        toolbar.getMenu().performIdentifierAction(R.id.more, 0);
        menuItem("开启消息提醒").performClick();
        // Lets the switch's change take effect before the screen goes to the background.
        idle();

        // Pausing and stopping the screen puts the room in the background.
        screen.pause().stop();
        say(OTHER, "开始吧");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message from OTHER becomes exactly one notification.
        await(() -> shadowOf(notifications).size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("读书会", shadowOf(notice).getContentTitle().toString());
        assertEquals("开始吧", shadowOf(notice).getContentText().toString());
        // Tapping the notice opens the chat room with the room's id in KEY_ROOM_ID.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChatRoomActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(roomId, tap.getIntExtra("KEY_ROOM_ID", 0));

        // In the foreground the room itself shows new messages: no notice.
        screen.start().resume();
        // With the screen back in front, the new message is shown in the list.
        say(OTHER, "继续");
        await(() -> texts().contains("继续"));
        // Still one notice: the foreground message added none.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aRecordedClipAndAPickedPictureAreSent() throws Exception {
        // frames follow the looper's clock, so the record button's animation runs in time
        ShadowChoreographer.setPaused(true);
        // Recording needs this permission, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each read returns a full buffer of one constant level and takes 20 ms, so
                // recording runs at a steady pace and never runs out of input.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1200);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        joinRoom();
        open("欢迎");

        // The voice button opens the record panel; a tap under 2 s is too short to end the clip.
        inputButton(2).performClick();
        // The record button first starts a clip and then ends it.
        View record = screen.get().findViewById(R.id.record);
        record.performClick();
        idle();
        // Ending the clip at once, under 2 s, is refused with a toast.
        record.performClick();
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        // Both clocks must pass 2 s: the recorder measures wall-clock time, while the screen's
        // timers follow the paused looper.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Now past 2 s, this ends the clip and shows the panel for sending it.
        record.performClick();
        View complete = screen.get().findViewById(R.id.record_complete_container);
        await(() -> complete.getVisibility() == View.VISIBLE);
        screen.get().findViewById(R.id.audio_send).performClick();
        await(() -> ChatRoutes.messagesOf(roomId).size() == 2 && shown(2));
        ChatMessageResponse voice = ChatRoutes.messagesOf(roomId).get(1);
        assertEquals("voice", voice.getContentType());
        assertTrue(voice.getLinks().get(0).getVoice().startsWith("qiniu://"));
        assertTrue(voice.getLinks().get(0).getDuration() >= 2);
        assertTrue(content(2).startsWith("[语音]"));

        // The image button picks a picture, which is uploaded and sent.
        File picture = new File(app.getCacheDir(), "p.jpg");
        // A three-byte file, just enough to compare what the server stored.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        inputButton(3).performClick();
        // The image button starts MediaSelectActivity for a result, and the test answers it as the
        // picker would.
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>(Collections.singletonList(Uri.fromFile(picture)));
        // The picked files go back as a list of Uris under result_selected.
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_selected", picked));
        await(() -> ChatRoutes.messagesOf(roomId).size() == 3 && shown(3));
        ChatMessageResponse image = ChatRoutes.messagesOf(roomId).get(2);
        assertEquals("image", image.getContentType());
        // The stub server serves the uploaded file under qiniu/files/ by the name the message
        // links to; its bytes must match the file sent.
        try (okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "qiniu/files/" + image.getLinks().get(0).getImage()).build()).execute()) {
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, stored.body().bytes()));
        }
        assertEquals("[图片]", content(3));
    }

    @Test
    public void theSocketTestScreenConnectsAndSends() throws Exception {
        // The socket test screen joins a room and shows what happens in its status text.
        joinRoom();
        ActivityController<TestChatRoomActivity> test = Robolectric.buildActivity(TestChatRoomActivity.class,
                new Intent(app, TestChatRoomActivity.class).putExtra("room_id", roomId)).setup();
        TextView status = test.get().findViewById(R.id.socket_test_receive);
        // The status reports the join once the socket has entered the room.
        await(() -> status.getText().toString().startsWith("已加入"));

        ((EditText) test.get().findViewById(R.id.new_message)).setText("测试");
        test.get().findViewById(R.id.emit_btn).performClick();
        // The emitted text reaches the server, and a toast reports it sent.
        await(() -> ChatRoutes.messagesOf(roomId).size() == 2);
        await(() -> "发送成功 text=测试".equals(ShadowToast.getTextOfLatestToast()));

        // The load-history button lists the room's messages, including the welcome.
        test.get().findViewById(R.id.load_history).performClick();
        TextView history = test.get().findViewById(R.id.history_list);
        await(() -> history.getText().toString().contains("欢迎"));
        // Built by hand, so torn down by hand.
        test.pause().stop().destroy();
    }

    /** A room of OTHER's that this user is a member of, with OTHER's welcome in it. */
    private void joinRoom() {
        // OTHER owns the room and the user joins as a plain member.
        roomId = ChatRoutes.createRoom("读书会", OTHER);
        ChatRoutes.addMember(roomId, uid, ChatRoutes.MEMBER);
        ChatRoutes.post(roomId, OTHER, "欢迎");
    }

    // ---- the screen

    /** Opens the room and waits until its latest messages show. */
    private void open(String... latest) throws Exception {
        // setup() runs create, start and resume; the history arrives asynchronously after that.
        screen = Robolectric.buildActivity(ChatRoomActivity.class, ChatRoomActivity.createIntent(app, roomId)).setup();
        List<String> expected = Arrays.asList(latest);
        // Passes only once the rows match latest exactly and the room's info has loaded, because
        // tests use both right after opening.
        await(() -> texts().equals(expected) && adapter().getRoomInfo() != null);
    }

    private ViewGroup root() {
        // Every lookup below goes through this view's children by position, so a change to the
        // layout's child order breaks them.
        return (ViewGroup) screen.get().findViewById(R.id.root_view);
    }

    private RecyclerView list() {
        // Child 1 of the root is the message list.
        return (RecyclerView) root().getChildAt(1);
    }

    private ChatRoomAdapter adapter() {
        return (ChatRoomAdapter) list().getAdapter();
    }

    private EditText input() {
        // Child 2 is the input bar, and its child 0 is the text field.
        return (EditText) ((ViewGroup) root().getChildAt(2)).getChildAt(0);
    }

    private View sendButton() {
        return inputButton(1);
    }

    /** The input bar's child at index: 1 send, 2 voice, 3 image. */
    private View inputButton(int index) {
        // Lookups by child index of the input bar.
        return ((ViewGroup) root().getChildAt(2)).getChildAt(index);
    }

    /** The list's row at position (0 is the room's header). */
    private View row(int position) throws Exception {
        // Scrolls first and lets layout run, since findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private View name(int position) throws Exception {
        // Child 0 of a message row is the sender's name, which takes taps.
        return ((ViewGroup) row(position)).getChildAt(0);
    }

    private String content(int position) throws Exception {
        // Child 1 of a message row is the text shown for the message.
        return ((TextView) ((ViewGroup) row(position)).getChildAt(1)).getText().toString();
    }

    private ChatMessageItem last() {
        // Throws on an empty list, so callers check the list first or know it holds messages.
        List<ChatMessageItem> items = adapter().getMessages();
        return items.get(items.size() - 1);
    }

    /** Whether the screen shows count messages and the last is no longer sending. */
    private boolean shown(int count) {
        // Sending is cleared only once the server has answered for the message.
        return adapter().getMessages().size() == count && !last().isSending();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The message texts as the adapter holds them, oldest first.
        for (ChatMessageItem item : adapter().getMessages()) {
            texts.add(item.getMessage().getText());
        }
        return texts;
    }

    /** Taps the positive button of the confirm dialog on screen. */
    private void confirm() throws Exception {
        // Waits until the confirm dialog is showing, because it opens asynchronously after the
        // tap.
        await(() -> dialog("BaseConfirmDialog") != null);
        dialog("BaseConfirmDialog").getDialog().findViewById(R.id.buttonPositive).performClick();
        idle();
    }

    /** The item of the bottom menu on screen that reads text. */
    private View menuItem(String text) throws Exception {
        // Lets the menu show before searching for it.
        idle();
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            // Only dialog fragments with a live dialog are searched, each through its window's
            // whole view tree.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View found = find(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Failing here names the missing entry, instead of a null pointer later.
        throw new AssertionError("no menu item " + text);
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null unless the dialog is actually showing, so confirm()'s await waits through
        // one that is still opening.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static View find(View root, String text) {
        // Depth-first, the first TextView whose text matches exactly wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the room's other members

    /** Another member says text in the room through a connection of their own. */
    private void say(String otherUid, String text) throws Exception {
        // OTHER gets a token from the stub server and connects on a socket of their own, separate
        // from the screen's.
        final ChatSocket socket = new ChatSocket(roomId, server.issueToken(otherUid));
        others.add(socket);
        socket.connect();
        // Sending before the socket is ready would lose the message.
        await(socket::isReady);
        JSONObject message = new JSONObject();
        message.put("message_type", "message");
        message.put("content_type", "text");
        message.put("text", text);
        // Each message carries a fresh temp id from the socket.
        message.put("temp_id", socket.nextTempId());
        // The send's reply is ignored: tests check the room's effect instead.
        socket.send(message, args -> { });
    }

    private static void idle() {
        // Runs the main looper's tasks due within the next 20 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets late socket events (the room's echo of a message) reach the screen. */
    private static void settle() throws Exception {
        // A fixed 500 ms of wall-clock time, not a condition, since the thing waited for is that
        // nothing more arrives.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }
}
