package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.api.model.mimir.UserAvatar;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.ui.fragment.ShareListFragment;
import com.veltadex.onigiri.wechat.WeChatHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Test support for the group jobs: the stand-in server with a logged-in user, screens opened
 * as the app opens them (and closed after), what was sent to WeChat, and waits on the main looper.
 */
final class GroupScreens {

    /** A leader the backend knows; groups are made for it with GroupRoutes.createGroup. */
    static final String LEADER = "leader0001";

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The one open in the running test (settle() watches its server). */
    private static GroupScreens current;

    final StubSession session;
    /** The requests the app sent to WeChat, oldest first. */
    final List<BaseReq> sentToWeChat = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    GroupScreens(String phone) throws Exception {
        current = this;
        resetGroups();
        session = StubSession.start(phone);
        session.server.open("GET", "/images/(.+)", c -> new MockResponse()
                .setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));
        giveAvatar(LEADER);
        recordWeChat();
    }

    void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        WXAPIFactory.setPayPaid(false);
        ShareListFragment.pendingJoinOnStart = false;
        ShareListFragment.pendingRefreshGroupId = 0;
        PushNotificationManager.getInstance().clearUnreadCount();
        session.stop();
        resetGroups();
    }

    /** A served picture as the user's avatar (the leader's is drawn on cards and shares). */
    void giveAvatar(String uid) {
        UserAvatar avatar = new UserAvatar();
        String url = session.server.url() + "images/" + uid + ".png";
        avatar.setLarge(url);
        avatar.setNormal(url);
        avatar.setSmall(url);
        AccountRoutes.user(uid).setAvatar(avatar);
    }

    /** The Authorization header of uid's app (a token the server issued for it). */
    String as(String uid) {
        return "Bearer " + session.server.issueToken(uid);
    }

    /** uid posts a topic to the group from its own app. */
    void post(String uid, long groupId, String text, String... tags) {
        ShareRequest request = new ShareRequest();
        request.setText(text);
        request.setContentType("text");
        request.setTags(Arrays.asList(tags));
        ApiNetManager.getInstance().getApi(ShareApi.class).postGroupShares(as(uid), request, groupId).toBlocking().single();
    }

    /** uid joins the (free) group for a month from its own app. */
    void join(String uid, long groupId) {
        SubscribeRequest request = new SubscribeRequest();
        request.setDays(30);
        request.setPrice(0);
        ApiNetManager.getInstance().getApi(GroupApi.class).postGroupSubscribe(as(uid), groupId, null, null, null, request)
                .toBlocking().single();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        T activity = screen.setup().get();
        settle();
        return activity;
    }

    /** The screen the given one (or the app) started last, opened. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    /** WeChat answers by opening the app's entry activity (WXPayEntryActivity for a payment). */
    void answerFromWeChat(Class<? extends Activity> entry) throws Exception {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        open(entry, answer);
    }

    /** Keeps what the app hands WeChat, then hands it on to the WeChat stand-in (the App set it up). */
    private void recordWeChat() throws Exception {
        Field field = WeChatHelper.class.getDeclaredField("api");
        field.setAccessible(true);
        final IWXAPI wechat = (IWXAPI) field.get(WeChatHelper.getInstance());
        field.set(WeChatHelper.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sentToWeChat.add((BaseReq) args[0]);
                    }
                    return invoke(method, wechat, args);
                }));
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** GroupManager keeps the groups it saw by id; each test's server counts ids from 1 again. */
    static void resetGroups() throws Exception {
        Method reset = GroupManager.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /**
     * Lets the requests in flight come back and the main looper settle: runs it until the server has
     * seen no new request for a while (at most 5 s).
     */
    static void settle() throws Exception {
        int seen = -1;
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 5000; quiet < 6 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            int requests = current.session.server.requests().size();
            quiet = requests == seen ? quiet + 1 : 0;
            seen = requests;
        }
    }

    /** The shown view whose text is text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with this text (or the row it labels), failing if there is none. */
    static void click(Activity activity, String text) throws Exception {
        View view = text(activity, text);
        if (view == null) {
            fail("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        press(view);
    }

    private static void press(View view) throws Exception {
        // a row's label: the row takes the tap
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps the button with this text on the shown dialog of this type. */
    static void clickIn(FragmentActivity activity, Class<? extends DialogFragment> type, String text) throws Exception {
        DialogFragment dialog = fragment(activity, type);
        if (dialog == null) {
            fail("no " + type.getSimpleName() + " shown");
        }
        TextView button = text(dialog.getDialog().getWindow().getDecorView(), text);
        if (button == null) {
            fail("no \"" + text + "\" on " + type.getSimpleName());
        }
        press(button);
    }

    /** The first shown view of this type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment of this type the screen (or one of its fragments) holds, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the list's row at position, as a finger would (down and up at its centre). */
    static void tap(RecyclerView list, int position) throws Exception {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // a popup's list is not laid out by the window it shows in here
            View root = list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        View target = list.findViewHolderForAdapterPosition(position).itemView;
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
