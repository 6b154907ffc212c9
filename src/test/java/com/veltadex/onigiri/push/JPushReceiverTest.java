/*
 * Drives push handling end to end under Robolectric against a stub backend, checking where a
 * tapped notification leads and how URLs are routed. Before each test the stub server starts, the
 * API base URL is refreshed, the static application context is set and the account is logged out;
 * after each test the account is logged out again and the server stopped. deliverAndTap passes a
 * message through the push library and idles the main looper so the notification is posted. It
 * then fires the notification's content intent as a tap and returns the next activity started. A
 * logged-in tap should open the topic at the reply, and a logged-out tap should hand the raw
 * payload to the splash screen.
 */
package com.veltadex.onigiri.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * The payload's url holds topic id 12 and reply id 34, which the logged-in test expects as the
     * share and anchor extras.
     */
    private static final String TOPIC_PUSH = "{\"url\":\"http://www.site-net.example/topics/12/replies/34\"}";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        // Logging out first keeps the logged-out test independent of any session an earlier test
        // left behind.
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().logout();
        server.stop();
    }

    /** The push service delivers a message; the user taps the notification it becomes. */
    private Intent deliverAndTap(String messageId) throws Exception {
        JPushInterface.deliverMessage(app, messageId, "有新的回复", TOPIC_PUSH);
        // Idling runs the work posted to the main looper, so the notification exists before the
        // notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("有新的回复", shadowOf(notification).getContentText());
        // Sending the content intent stands for the user's tap; the next idle lets the resulting
        // activity start be recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedReplyIsShownAndTappingItOpensTheTopicAtTheReply() throws Exception {
        // Logs in through the stub's Weixin code route and blocks until it completes, so the tap
        // takes the logged-in branch.
        AccountManager.getInstance().loginWithWeixin(AccountRoutes.issueWeixinCode()).toBlocking().single();

        Intent opened = deliverAndTap("msg-1");

        assertEquals(ShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getIntExtra("key_share_id", -1));
        assertEquals(34, opened.getIntExtra("key_anchor_id", -1));
        // The library should also record the message id as opened.
        assertTrue(JPushInterface.getOpenedMessages().contains("msg-1"));
    }

    @Test
    public void aTapWhileLoggedOutStartsTheAppWithThePush() throws Exception {
        Intent opened = deliverAndTap("msg-2");

        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The payload should be passed on unchanged under the library's extra key.
        assertEquals(TOPIC_PUSH, opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    @Test
    public void urlsRouteToTheirScreens() {
        // A group question URL maps to the question screen, with group id 5 as a long extra and
        // question id 7 as an int extra.
        Intent question = JPushReceiver.buildIntentFromUrl(app, "http://m.site-com.example/groups/5/questions/7");
        assertEquals(MyQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(5L, question.getLongExtra("group_id", -1));
        assertEquals(7, question.getIntExtra("question_id", -1));
        // A host outside the site goes to the in-app browser, and a site path with no matching
        // route falls back to the main screen.
        assertEquals(BrowserActivity.class.getName(),
                JPushReceiver.buildIntentFromUrl(app, "https://elsewhere.example/a").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                JPushReceiver.buildIntentFromUrl(app, "http://www.site-net.example/about").getComponent().getClassName());
    }
}
