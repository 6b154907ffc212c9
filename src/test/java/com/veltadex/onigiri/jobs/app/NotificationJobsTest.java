/*
 * Drives the notification features end to end through real activities under Robolectric, against
 * the stub routes. In each test a second account joins the leader's group and asks a question, and
 * then the leader's side is checked. One test follows the unread badge into the notification list
 * and on to the question screen. The other delivers a push while logged out and follows its tap
 * through the splash. setUp gives each test a fresh session and group, and tearDown clears the
 * push manager's unread count, held by a singleton that outlives a single test, before stopping
 * the session.
 */
package com.veltadex.onigiri.jobs.app;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.NotificationRoutes;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.NotificationActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.adapter.UnansweredQuestionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Session harness: session.uid is the leader's uid, and stop() in tearDown ends the session.
     */
    private Jobs s;
    private String leader;
    private long groupId;

    @Before
    public void setUp() throws Exception {
        s = new Jobs("13910000001");
        leader = s.session.uid;
        // The group is created directly on the stub routes for the leader, with no screen
        // involved. Its id is what the opened intents must carry in their "group_id" extra.
        groupId = GroupRoutes.createGroup(leader, "读书会", 0).getId();
    }

    @After
    public void tearDown() throws Exception {
        PushNotificationManager.getInstance().clearUnreadCount();
        s.stop();
    }

    /** A question asked shows on the leader's badge; the list opens it, marks all read and the row's target. */
    @Test
    public void badgeCountsUnreadAndTheListOpensATarget() throws Exception {
        // askAsMember leaves the member logged in, so the leader must log in again before the main
        // screen is launched.
        askAsMember("有书单吗？");
        Jobs.login("13910000001");

        MainActivity main = Jobs.launch(MainActivity.class, null);
        TextView badge = (TextView) main.findViewById(R.id.notification_count);
        // The unread count arrives asynchronously, so the test waits on the main looper for the
        // badge to appear before reading it.
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        Jobs.click(main, R.id.notification_holder);
        // The tap hides the badge at once, before the notification list has even loaded.
        assertEquals(View.GONE, badge.getVisibility());
        NotificationActivity notifications = Jobs.next(main, NotificationActivity.class);
        RecyclerView list = (RecyclerView) notifications.findViewById(R.id.recyclerView);
        // Both conditions are awaited together: the list holds the one notification, and opening
        // the list has marked everything read on the server.
        await(() -> list.getAdapter().getItemCount() == 1 && NotificationRoutes.unread(leader) == 0);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(notifications).getNextStartedActivity();
        assertEquals(MyQuestionActivity.class.getName(), open.getComponent().getClassName());
        // -1 is only the default for a missing extra, so a match proves the row carried the
        // group's id.
        assertEquals(groupId, open.getLongExtra("group_id", -1));
        // The click is reported to the server in the background, so its clicked flag is awaited
        // rather than asserted at once.
        await(() -> NotificationRoutes.get(1).getClicked());
    }

    /**
     * A push tapped while logged out starts the app at the splash; once the user is logged in
     * the splash opens the main screen with the pushed question on top, its list opened at it.
     */
    @Test
    public void aPushTappedWhileLoggedOutOpensItsTargetAfterTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int pushed = askAsMember("第一问").getId();
        askAsMember("第二问");
        // Being logged out when the push arrives is what routes its tap through the splash instead
        // of straight to the target.
        AccountManager.getInstance().logout();
        // The url names both the group and the pushed question. For group 5 and question 7 it
        // would end in /groups/5/questions/7.
        String push = "{\"url\":\"https://app.site-net.example/groups/" + groupId + "/questions/" + pushed + "\"}";
        JPushInterface.deliverMessage(app, "m1", "有新问题", push);
        // Idling the main looper lets the delivered message become a system notification before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is stored under the message id's hashCode, so "m1" picks out this one.
        Notification shown = shadowOf(manager).getNotification("m1".hashCode());
        assertEquals("有新问题", shadowOf(shown).getContentText());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // This splash intent is kept and replayed below once the user has logged in.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Jobs.login("13910000001");
        Jobs.launch(SplashActivity.class, splash);
        // The splash forwards only after its startup work, so the test waits for any started
        // activity before reading them.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The reads come off in start order: this first one is the question screen, and the next
        // one is the main screen.
        Intent question = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        // started together, the question on top of the main screen
        assertEquals(MyQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(groupId, question.getLongExtra("group_id", -1));
        // opened at the pushed question; the newer one above it loads after
        RecyclerView list = (RecyclerView) Jobs.launch(MyQuestionActivity.class, question).findViewById(R.id.list);
        UnansweredQuestionAdapter questions = (UnansweredQuestionAdapter) list.getAdapter();
        await(() -> questions.getItemCount() == 2);
        // The list is newest first, so the later question sits at index 0 and the pushed, older
        // one at index 1.
        assertEquals(pushed, (int) questions.getItem(1).getId());
    }

    /**
     * Logs in as the member, joins the group with a blocking subscribe, and posts a text question
     * with no images. It returns the server's response and leaves the member logged in.
     */
    private QuestionResponse askAsMember(String title) {
        Jobs.login("13910000002");
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        QuestionRequest question = new QuestionRequest();
        question.setTitle(title);
        question.setContentType("text");
        return GroupManager.getInstance().postGroupQuestion(groupId, 0, question,
                Collections.<Observable<QiniuUploader.UploadResult>>emptyList()).toBlocking().single();
    }
}
