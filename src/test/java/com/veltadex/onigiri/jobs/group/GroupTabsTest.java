/*
 * Robolectric tests of the groups tab and the discovery tab, each run as a fresh GroupScreens
 * session. A test seeds groups, members, questions and notifications through the stub routes and
 * the question API, then opens the main screen, switches tabs by label and checks what the lists
 * show. Tapping a row must open that group's home, and the tests check the home's text.
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.LEADER;
import static com.veltadex.onigiri.jobs.group.GroupScreens.click;
import static com.veltadex.onigiri.jobs.group.GroupScreens.fragment;
import static com.veltadex.onigiri.jobs.group.GroupScreens.tap;
import static com.veltadex.onigiri.jobs.group.GroupScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.QuestionApi;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.NotificationRoutes;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.fragment.DiscoveryPageFragment;
import com.veltadex.onigiri.ui.fragment.MyGroupFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

/** The groups tab (my groups, the notification badge) and discovery. */
@RunWith(RobolectricTestRunner.class)
public class GroupTabsTest {

    /**
     * Rebuilt for every test with its own signed-in account.
     */
    private GroupScreens app;

    @Before
    public void setUp() throws Exception {
        app = new GroupScreens("13811110001");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passed or failed, as JUnit's @After guarantees.
        app.stop();
    }

    /** My groups, the ones I lead first; a notice shows on the badge; a row opens the group with its questions count. */
    @Test
    public void myGroupsListsLedThenJoinedGroupsUnderTheBadge() throws Exception {
        // The group the signed-in user leads, so it belongs under the led-groups header.
        long mine = GroupRoutes.createGroup(app.session.uid, "我的读书会", 0).getId();
        // two members ask; the group counts their unanswered questions
        for (String member : new String[]{"member0001", "member0002"}) {
            // Each member joins and posts one question as themselves, so the group has two
            // unanswered questions.
            app.join(member, mine);
            QuestionRequest question = new QuestionRequest();
            question.setTitle("怎么读？");
            ApiNetManager.getInstance().getApi(QuestionApi.class).postGroupQuestions(app.as(member), mine, question)
                    .toBlocking().single();
        }
        long joined = GroupRoutes.createGroup(LEADER, "职场会", 0).getId();
        // A second group, led by LEADER, that the user joins, so it belongs under the
        // joined-groups header.
        GroupManager.getInstance().subscribe(joined, 30, 0, null, false).toBlocking().single();
        // One notification from LEADER to the user, which adds 1 to the badge.
        NotificationRoutes.notify(app.session.uid, LEADER, "answer", "回答了你的提问", "share", "1");

        // Starts from the splash screen and follows it to the main screen, as a cold launch would.
        MainActivity main = app.next(app.open(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)), MainActivity.class);
        click(main, "我的饭团");

        TextView badge = (TextView) main.findViewById(R.id.notification_count);
        assertEquals("3", badge.getText().toString()); // the answer and the two questions
        RecyclerView list = (RecyclerView) fragment(main, MyGroupFragment.class).getView().findViewById(R.id.list);
        // Four rows: two headers, each followed by its one group.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(text(list, "我管理的饭团"));
        assertNotNull(text(list, "我是团长"));
        assertNotNull(text(list, "我购买的饭团"));
        assertNotNull(text(list, "已加入"));

        // Row 1 is the first row under the first header, which is the group the user leads, so its
        // home shows the two members' questions.
        tap(list, 1);
        ShareListActivity home = app.next(main, ShareListActivity.class);
        assertNotNull(text(home, "有2条团友提问"));
    }

    /** Discovery shows the categories and their groups; a group opens its home. */
    @Test
    public void discoveryListsCategoriesAndOpensAGroup() throws Exception {
        // One group, led by someone else, is the only group discovery can list.
        GroupRoutes.createGroup(LEADER, "职场会", 1000);
        MainActivity main = app.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        click(main, "发现");

        assertNotNull(text(main, "读书"));
        assertNotNull(text(main, "职场"));
        RecyclerView groups = (RecyclerView) fragment(main, DiscoveryPageFragment.class).getView().findViewById(R.id.recyclerView);
        // The tab's list holds exactly the one seeded group.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertNotNull(text(groups, "职场会"));
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShareListActivity home = app.next(main, ShareListActivity.class);
        // The session user has not joined this group, so its home shows the buy label.
        assertNotNull(text(home, "购买饭团"));
    }
}
