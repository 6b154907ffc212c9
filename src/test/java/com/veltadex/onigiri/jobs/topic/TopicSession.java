package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.PatchRoutes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import rx.Observable;

/** Test support: a logged-in user, a group of theirs on the stand-in server, and a wait on the main looper. */
class TopicSession {

    static final String LEADER = "leader0001";

    final StubSession session;
    final long groupId;
    /** The group as the server holds it. */
    final GroupResponse group;

    /** Logs phone in; leader says whether the user leads the new group, or joins someone else's. */
    TopicSession(String phone, boolean leader) throws Exception {
        resetGroups();
        session = StubSession.start(phone);
        // the hot-fix check at start asks the stand-in too
        System.setProperty(PatchRoutes.ROOT_PROPERTY, session.server.url() + "apis/");
        group = GroupRoutes.createGroup(leader ? session.uid : LEADER, "读书会", 0);
        groupId = group.getId();
        if (!leader) {
            GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        }
    }

    void stop() throws Exception {
        session.stop();
        System.clearProperty(PatchRoutes.ROOT_PROPERTY);
        resetGroups();
        // topics in flight or held for review, drafts and cached cards stay in these singletons; the next test's
        // server counts ids from 1 again
        clearFields(FlyingItemManager.getInstance());
        clearFields(ShareManager.getInstance());
    }

    private static void clearFields(Object singleton) throws Exception {
        for (Field field : singleton.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(singleton);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof SparseArray) {
                ((SparseArray<?>) value).clear();
            } else if (value instanceof LruCache) {
                ((LruCache<?, ?>) value).evictAll();
            }
        }
    }

    /** GroupManager keeps the groups it saw by id; each test's server counts ids from 1 again. */
    private static void resetGroups() throws Exception {
        Method reset = GroupManager.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Posts a text topic as the logged-in user. */
    ShareCard post(String text) {
        ShareRequest request = new ShareRequest();
        request.setText(text);
        request.setContentType("text");
        request.setShareType("share");
        return post(request);
    }

    ShareCard post(ShareRequest request) {
        return ShareManager.getInstance().sendGroupShare(groupId, 0, request,
                Collections.<Observable<QiniuUploader.UploadResult>>emptyList())
                .toBlocking().single();
    }

    /** The first view of the type under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown()
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog of the type showing in the activity (or in one of its fragments), once it shows (fails after 20 s). */
    static <T extends DialogFragment> T dialog(FragmentActivity activity,
            Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        await(() -> (found[0] = showing(activity.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment showing(FragmentManager fm, Class<?> type) {
        Fragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                found = f;
            } else if (f.isAdded() && showing(f.getChildFragmentManager(), type) != null) {
                found = showing(f.getChildFragmentManager(), type);
            }
        }
        return found;
    }

    /** The shown text in the dialog of the type, or null. */
    static TextView dialogText(FragmentActivity activity,
            Class<? extends DialogFragment> type, String text) throws Exception {
        return findText(dialog(activity, type).getDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view, or the nearest of its parents that takes taps. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the view of the id in the dialog of the type. */
    static void tap(FragmentActivity activity, Class<? extends DialogFragment> type,
            int id) throws Exception {
        dialog(activity, type).getDialog().findViewById(id).performClick();
    }

    /** Taps the view with the finger, through the list it sits in (lists here take taps by touch, not clicks). */
    static void touch(View target) {
        View list = target;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags the view by dy pixels with the finger, as a user pulls a list. */
    static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10,
                    MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets millis of real time pass, the app's clock keeping pace, as a user takes a moment. */
    static void pause(long millis) throws Exception {
        long start = System.currentTimeMillis();
        for (long done = 0; done < millis; ) {
            Thread.sleep(10);
            long now = Math.min(millis, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
        }
    }

    /** Posts a text topic as another user of the group (the leader, say), with a token of theirs. */
    ShareCard postAs(String uid, String text) {
        ShareRequest request = new ShareRequest();
        request.setText(text);
        request.setContentType("text");
        request.setShareType("share");
        return ApiNetManager.getInstance().getApi(ShareApi.class)
                .postGroupShares("Bearer " + session.server.issueToken(uid), request, groupId).toBlocking().single();
    }

    /** Another user joins the group, with a token of theirs. */
    void joinAs(String uid) {
        SubscribeRequest request = new SubscribeRequest();
        request.setGroupId(groupId);
        request.setDays(30);
        request.setPrice(0);
        request.setSubscribeType(0);
        request.setUidSubscriber(uid);
        ApiNetManager.getInstance().getApi(GroupApi.class)
                .postGroupSubscribe("Bearer " + session.server.issueToken(uid), groupId, null, null, null, request)
                .toBlocking().single();
    }

    /** Replies to a topic as another user of the group. */
    ReplyResponse replyAs(String uid, int shareId, String text) {
        ReplyRequest request = new ReplyRequest();
        request.setText(text);
        request.setContentType("text");
        return ApiNetManager.getInstance().getApi(ShareApi.class)
                .postShareReplies("Bearer " + session.server.issueToken(uid), request, shareId).toBlocking().single();
    }

    /** A temporary picture file (a small PNG, its colour from the name), as the picker hands them over. */
    static Uri picture(String name) throws Exception {
        File file = File.createTempFile("photo-" + name, ".png");
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }
}
