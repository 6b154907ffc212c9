/*
 * Exercises the topic detail screen's menus for three roles, checking the results on the server
 * through ShareRoutes and GroupRoutes. In the first test the group's leader acts on a member's
 * topic and reply, in the second the author edits the topic, and in the third a member reports the
 * leader's topic. There is no setup method, because each test builds its own TopicSession with the
 * role it needs, and tearDown expects s to be set. open fills detail, list and adapter for one
 * topic, and topicMenu and the assertions read those fields, so open must run first.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.dialog.BlockConfirmDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.ReportReasonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The leader's, the author's and anyone's actions on a topic and its replies. */
@RunWith(RobolectricTestRunner.class)
public class TopicActionJobsTest {

    /**
     * uid of a second user who joins the leader's group and writes there, using tokens the
     * session's server issues for it.
     */
    private static final String MEMBER = "member0001";

    private TopicSession s;
    private ShareDetailActivity detail;
    private ShareDetailAdapter adapter;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    private void open(int shareId) throws Exception {
        detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), shareId)).setup().get();
        list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        adapter = (ShareDetailAdapter) list.getAdapter();
        // The screen counts as ready only once it holds both the topic card and the viewer's
        // member role.
        await(() -> adapter.getCard() != null && adapter.getMemberRole() != null);
        // A short pause lets the main looper run pending work before the test taps.
        TopicSession.pause(100);
    }

    /** Opens the topic's menu and picks the item. */
    private void topicMenu(String item) throws Exception {
        // The topic's menu button sits in the input bar, not in a list row, so a plain click
        // reaches it.
        detail.findViewById(R.id.inputHolder).findViewById(R.id.more).performClick();
        TopicSession.dialogText(detail, BottomListMenuDialog.class, item).performClick();
    }

    @Test
    public void theLeaderMutesAndDeletesAReplySticksRecommendsAndDeletesTheTopic() throws Exception {
        s = new TopicSession("13700000008", true);
        // These are set on the server's copy of the group before the screen loads, ahead of the
        // recommend step later on.
        s.group.setIsWhite(true);
        s.group.setCommendTimeLeft(3);
        s.joinAs(MEMBER);
        ShareCard topic = s.postAs(MEMBER, "团员的话题");
        s.replyAs(MEMBER, topic.getId(), "团员的回复");
        open(topic.getId());
        // The reply is reached at adapter position 2, so the wait also needs that view holder to
        // be bound.
        await(() -> adapter.getReplies().size() == 1 && list.findViewHolderForAdapterPosition(2) != null);

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        TopicSession.dialogText(detail, BottomListMenuDialog.class, "禁言").performClick();
        // Muting goes through a confirm dialog, after which the server marks the member a
        // prisoner.
        TopicSession.tap(detail, BlockConfirmDialog.class, R.id.buttonPositive);
        await(() -> GroupRoutes.member(s.groupId, MEMBER).getIsPrisoner());

        // The reply is still at position 2 after muting.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        TopicSession.dialogText(detail, BottomListMenuDialog.class, "删除").performClick();
        TopicSession.tap(detail, DeleteConfirmDialog.class, R.id.buttonPositive);
        await(() -> adapter.getReplies().isEmpty());
        // Deleting the reply also brings the topic's reply count on the server down to 0.
        assertEquals(0, (int) ShareRoutes.topic(topic.getId()).getStatistics().getReplyCount());

        // the reply's deletion toasts "操作成功" too; the pin's own toast is awaited
        ShadowToast.reset();
        topicMenu("置顶");
        // Each wait needs both the server's flag and a new success toast, so the screen's response
        // is seen as well as the server's state.
        await(() -> ShareRoutes.topic(topic.getId()).getIsTop() && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        topicMenu("取消置顶");
        await(() -> !ShareRoutes.topic(topic.getId()).getIsTop() && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        topicMenu("推荐给饭团成员");
        await(() -> ShareRoutes.topic(topic.getId()).getIsCommended());

        topicMenu("删除");
        TopicSession.tap(detail, DeleteConfirmDialog.class, R.id.buttonPositive);
        await(detail::isFinishing);
        // The detail screen finishes with result code 2 after deleting its own topic.
        assertEquals(2, shadowOf(detail).getResultCode());
        assertNull(ShareRoutes.topic(topic.getId()));
    }

    @Test
    public void theAuthorEditsTheTopic() throws Exception {
        s = new TopicSession("13700000009", true);
        // Here the logged-in user is the topic's author.
        ShareCard topic = s.post("初稿");
        open(topic.getId());
        topicMenu("编辑");
        // Edit starts PostShareActivity for a result; the intent is kept so the result can be
        // delivered back.
        android.content.Intent editing = shadowOf(detail).getNextStartedActivityForResult().intent;
        PostShareActivity edit = Robolectric.buildActivity(PostShareActivity.class, editing).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.edit_text);
        assertEquals("初稿", text.getText().toString());
        text.setText("定稿");
        edit.findViewById(R.id.send).performClick();
        await(edit::isFinishing);
        // The edit screen's result code and intent are handed to the detail screen by hand, since
        // the two activities were built separately.
        shadowOf(detail).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await(() -> "定稿".equals(ShareRoutes.topic(topic.getId()).getText()));
        // Besides the server, the detail adapter's card must end up with the new text.
        await(() -> "定稿".equals(adapter.getCard().getText()));
    }

    @Test
    public void aMemberReportsTheLeadersTopicWithAnOwnReason() throws Exception {
        // false makes the logged-in user join LEADER's group as a member.
        s = new TopicSession("13700000010", false);
        // The topic is posted with a token issued for LEADER, not the logged-in user.
        ShareCard topic = s.postAs(TopicSession.LEADER, "可疑的话题");
        open(topic.getId());
        detail.findViewById(R.id.inputHolder).findViewById(R.id.more).performClick();
        // The menu is kept so the test can later check that it closed.
        BottomListMenuDialog menu = TopicSession.dialog(detail, BottomListMenuDialog.class);
        // a member may only report it
        assertNull(TopicSession.dialogText(detail, BottomListMenuDialog.class, "删除"));
        assertNull(TopicSession.dialogText(detail, BottomListMenuDialog.class, "置顶"));
        TopicSession.dialogText(detail, BottomListMenuDialog.class, "举报").performClick();
        ReportReasonDialog report = TopicSession.dialog(detail, ReportReasonDialog.class);
        ((RadioGroup) report.getDialog().findViewById(R.id.reason_group)).check(R.id.reason_confirm_custom_reason);
        ((EditText) report.getDialog().findViewById(R.id.custom_reason_edit)).setText("广告");
        report.getDialog().findViewById(R.id.buttonPositive).performClick();
        // The report counts as sent once the server has recorded one.
        await(() -> !ShareRoutes.reports().isEmpty());
        assertEquals("广告", ShareRoutes.reports().get(0).getReason());
        // Picking the report item dismissed the menu.
        assertFalse(menu.isAdded());
        // Reporting leaves the detail screen holding its card.
        assertTrue(adapter.getCard() != null);
    }
}
