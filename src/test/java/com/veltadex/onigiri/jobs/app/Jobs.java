package com.veltadex.onigiri.jobs.app;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.AccountRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test support for these jobs: the stand-in server with a logged-in user, and the screens it starts. */
class Jobs {

    final StubSession session;
    /** Activities started in the test, closed at its end so none stays subscribed to the app's buses. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    Jobs(String phone) throws Exception {
        resetGroups();
        session = StubSession.start(phone);
    }

    void stop() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        started.clear();
        session.stop();
        resetGroups();
    }

    /** Logs the phone's user in (signing up a new phone), as the only user of the app; returns its uid. */
    static String login(String phone) {
        AccountManager.getInstance().logout();
        VerifyCodeRequest send = new VerifyCodeRequest();
        send.setPhone(phone);
        send.setActionType("reset");
        send.setCaptcha("ab12");
        send.setCaptchaRand("r1");
        try {
            ApiNetManager.getInstance().getApi(AccountsApi.class).postAccountsPhoneVerify(null, send)
                    .toBlocking().single();
        } catch (RuntimeException notRegistered) {
            return StubSession.login(phone);
        }
        PhoneRequest request = new PhoneRequest();
        request.setPhone(phone);
        request.setVerifyCode(AccountRoutes.lastCode(phone));
        return AccountManager.getInstance().loginWithPhone(request).toBlocking().single().getUid();
    }

    /** GroupManager keeps the groups it saw by id; each test's server counts ids from 1 again. */
    static void resetGroups() throws Exception {
        java.lang.reflect.Method reset = GroupManager.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    /** Creates and resumes the activity, as the system does for the intent. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Taps the view childId of the list's row at position, as a finger would (down and up at its centre). */
    static void tap(RecyclerView list, int position, int childId) {
        View target = list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
