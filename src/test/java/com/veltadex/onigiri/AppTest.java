/*
 * Starts the app through its launcher, SplashActivity, under Robolectric against a StubServer, and
 * prints the texts the screen shows. setUp points the API client and the patch root at the server
 * and logs out, so every test starts signed out; tearDown clears the patch property and stops the
 * server. The first test checks the login choices a signed-out start shows. The second logs a
 * phone number in, gives it a group on the server, and follows the splash on to MainActivity until
 * the group's name appears. visibleTexts walks the view tree depth first and collects what a user
 * can read.
 */
package com.veltadex.onigiri;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.PatchRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: the manifest's Application and its launcher activity, against the stand-in
 * server. Also the start command (README): it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        // The property named by PatchRoutes.ROOT_PROPERTY points at the server's apis/ path, and
        // tearDown clears it, so it only holds during the test.
        System.setProperty(PatchRoutes.ROOT_PROPERTY, server.url() + "apis/");
        // Signed out, so the splash stays on its login choices instead of moving on.
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(PatchRoutes.ROOT_PROPERTY);
        server.stop();
    }

    @Test
    public void theLauncherShowsTheLoginChoices() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        // Runs two seconds of the main looper's clock, so that work the splash posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<String> screen = visibleTexts(splash.getWindow().getDecorView());
        System.out.println("The screen shows: " + screen);

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Starting the app must also have initialised push.
        assertTrue(JPushInterface.isInitialized());
        for (int id : new int[]{R.id.splash_login_wechat, R.id.splash_login_mobile, R.id.splash_register}) {
            TextView choice = splash.findViewById(id);
            // Each choice's text must be among the visible texts, so none of the choices may be
            // hidden or fully transparent.
            assertTrue(screen.contains(choice.getText().toString()));
            assertTrue(choice.hasOnClickListeners());
        }
        // the splash listens on the app-wide bus until it is destroyed
        controller.pause().stop().destroy();
    }

    @Test
    public void aUserLoggedInByPhoneAndCodeGoesOnToTheFourTabsWithTheirGroups() throws InterruptedException {
        String uid = StubSession.login("13800000088");
        // The group belongs to the user just logged in, so the main screen should list it.
        GroupRoutes.createGroup(uid, "考研数学团", 0);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash must have started MainActivity. That same intent is used to build the main
        // screen, so its extras carry over.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        List<String> screen = new ArrayList<>();
        // Up to 100 rounds of 50ms of real sleep plus 50ms of looper time, about five seconds in
        // all. The loop stops early once the group name shows.
        for (int i = 0; i < 100 && !screen.contains("考研数学团"); i++) {
            // the server answers on io threads: give them real time too
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen = visibleTexts(main.get().getWindow().getDecorView());
        }
        System.out.println("The screen shows: " + screen);

        assertTrue(screen.containsAll(Arrays.asList("饭团", "推荐", "发现", "我的", "考研数学团")));
        // Both screens are destroyed, as in the first test, so neither keeps listening on the
        // app-wide bus.
        splash.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** The texts of the shown views, top to bottom. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE, or has alpha 0, is dropped together with its whole subtree,
        // because its children are never visited.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return texts;
        }
        // Empty texts are skipped. Line breaks become spaces, so a two-line label counts as one
        // entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        // A parent's text comes before its children's, and the children are visited in index
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
