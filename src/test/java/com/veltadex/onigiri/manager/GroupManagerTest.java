/*
 * Exercises GroupManager against the session server with a user logged in through StubSession. It
 * covers joining and listing groups, turning offsets into pages, and the order in which
 * getGroupById emits a cached group and a fetched one. It also covers configs and unanswered
 * counts surviving a reset, and how a question that failed to post is kept and resent.
 * GroupManager is reached through getInstance and cleared by reset, so reset runs after login and
 * before stop, keeping each test's caches separate.
 */
package com.veltadex.onigiri.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.FlyingBackEvent;
import com.veltadex.onigiri.event.QuestionAddEvent;
import com.veltadex.onigiri.model.GroupConfig;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.group.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = StubSession.start("13900000003");
        // Reset after logging in so no groups or cached items from an earlier test reach this one.
        GroupManager.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Reset before stopping the session, mirroring setUp, so the next test starts from an
        // empty manager.
        GroupManager.reset();
        session.stop();
    }

    @Test
    public void joinedGroupIsListedAsMine() {
        GroupResponse group = GroupRoutes.createGroup("leader01", "读书会", 0);
        GroupManager groups = GroupManager.getInstance();
        // Before joining, the user's list is empty even though the group already exists on the
        // server.
        assertTrue(groups.getGroups(0, 20).toBlocking().single().body().isEmpty());

        // Joining is what makes the group appear in the list below and turns isSubscribed on.
        groups.subscribe(group.getId(), 30, 0, null, false).toBlocking().single();

        assertTrue(groups.isSubscribed());
        List<GroupResponse> mine = groups.getGroups(0, 20).toBlocking().single().body();
        assertEquals(1, mine.size());
        assertEquals("读书会", mine.get(0).getName());
        GroupInfo info = groups.fetchGroupItem(group.getId()).toBlocking().single();
        assertEquals(GroupInfo.ROLE_MEMBER, info.getRole());
        // Identity check: fetchGroupItem caches the very object it returns.
        assertTrue(groups.getCachedGroupItem(group.getId()) == info);
    }

    @Test
    public void offsetsAreTurnedIntoPages() {
        for (int i = 0; i < 3; i++) {
            long id = GroupRoutes.createGroup("leader01", "团" + i, 0).getId();
            GroupManager.getInstance().subscribe(id, 30, 0, null, false).toBlocking().single();
        }
        // getGroups takes an offset and a limit: offset 2 with limit 2 asks for the second page of
        // two, which with three joined groups holds only the third, and 3 groups at 2 per page
        // gives 2 total pages.
        Response<List<GroupResponse>> second = GroupManager.getInstance().getGroups(2, 2).toBlocking().single();

        assertEquals(1, second.body().size());
        assertEquals("团2", second.body().get(0).getName());
        assertEquals("2", second.headers().get("X-Total-Page"));
    }

    @Test
    public void keptGroupComesFirstThenTheFetchedOne() {
        long id = GroupRoutes.createGroup("leader01", "新名字", 0).getId();
        // The cached copy gets an outdated name so the two emissions can be told apart.
        GroupInfo kept = group(id, 0);
        kept.getGroup().setName("旧名字");
        GroupManager.getInstance().cacheGroupItem(kept);

        // getGroupById emits the cached item first and the server's copy after it; toList waits
        // for completion and collects both.
        List<String> names = GroupManager.getInstance().getGroupById(id).map(GroupInfo::getName)
                .toList().toBlocking().single();

        assertEquals(2, names.size());
        assertEquals("旧名字", names.get(0));
        assertEquals("新名字", names.get(1));
    }

    @Test
    public void settingsAndUnansweredCountsSurviveRestart() {
        // getGroupConfig returns a config for any id; an id never configured, such as 6 below,
        // reads answerNotifyAll as false.
        GroupConfig config = GroupManager.getInstance().getGroupConfig(5);
        config.answerNotifyAll = true;
        GroupManager.getInstance().putGroupConfig(5, config);
        GroupManager.getInstance().cacheGroupItem(group(5, 4));
        // Both saves must run before reset, since reset drops in-memory state and the checks below
        // pass only if the values were written out and read back.
        GroupManager.getInstance().saveGroupConfigs();
        GroupManager.getInstance().saveUnansweredCounts();
        GroupManager.reset();

        // A null unanswered count lets the test see caching fill it in from the saved count of 4.
        GroupInfo withoutCount = group(5, null);
        GroupManager.getInstance().cacheGroupItem(withoutCount);

        assertTrue(GroupManager.getInstance().getGroupConfig(5).answerNotifyAll);
        assertFalse(GroupManager.getInstance().getGroupConfig(6).answerNotifyAll);
        // Caching wrote the saved count into the passed object itself.
        assertEquals(Integer.valueOf(4), withoutCount.getStatistics().getUnansweredQuestionCount());
        // A fresh non-null count replaces the saved one rather than being overwritten by it.
        GroupManager.getInstance().cacheGroupItem(group(5, 1));
        assertEquals(Integer.valueOf(1), GroupManager.getInstance().getCachedGroupItem(5).getStatistics()
                .getUnansweredQuestionCount());
    }

    /**
     * Builds a bare GroupInfo holding only an id and an unanswered count, which may be null.
     */
    private static GroupInfo group(long id, Integer unanswered) {
        GroupResponse response = new GroupResponse();
        response.setId(id);
        GroupStatistics statistics = new GroupStatistics();
        statistics.setUnansweredQuestionCount(unanswered);
        response.setStatistics(statistics);
        GroupInfo info = new GroupInfo();
        info.setGroup(response);
        return info;
    }

    @Test
    public void failedQuestionIsKeptAndResent() {
        long id = GroupRoutes.createGroup("leader01", "问答团", 0).getId();
        final List<Object> events = new ArrayList<>();
        // Collects every bus event of any type in posting order, so the events can be cast by
        // position below.
        Subscription s = RxBus.defaultBus.toObservable(Object.class).subscribe(events::add);
        QuestionRequest request = new QuestionRequest();
        request.setTitle("怎么入门？");
        GroupManager groups = GroupManager.getInstance();
        try {
            // The user has not joined yet, so the server refuses the post with 403.
            groups.postGroupQuestion(id, 0, request, Collections.<Observable<QiniuUploader.UploadResult>>emptyList())
                    .toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
        // The first event is the QuestionAddEvent for the pending question; its first flying
        // item's id is the handle used to check and resend it.
        int flyId = ((QuestionAddEvent) events.get(0)).flyingItems.get(0).getId();
        assertTrue(flyId < 0);
        assertTrue(groups.isFlyFailed(flyId, "test"));
        // The second event reports that the first send failed.
        assertFalse(((FlyingBackEvent) events.get(1)).success);

        // Joining now lets the resend succeed.
        groups.subscribe(id, 30, 0, null, false).toBlocking().single();
        assertEquals("怎么入门？", groups.resendPost(id, flyId).toBlocking().single().getTitle());
        // Unsubscribed only after the resend, so its FlyingBackEvent is among those collected.
        s.unsubscribe();

        // The last collected event is taken as the resend's outcome.
        FlyingBackEvent back = (FlyingBackEvent) events.get(events.size() - 1);
        assertTrue(back.success);
        assertEquals(flyId, back.flyId);
        assertFalse(groups.isFlyFailed(flyId, "test"));
        // After a successful resend, no cached item is kept for the group.
        assertNull(groups.getCachedGroupItem(id));
    }
}
