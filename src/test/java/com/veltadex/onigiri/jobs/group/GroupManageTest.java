/*
 * Checks the leader's group info panel, its member grid and a member's card, and muting a member,
 * against the server. setUp makes the session user leader of a free group with two members, who
 * join through GroupScreens.join. Topics, replies and rewards are sent through ShareApi with each
 * sender's own token. groupInfo() opens the panel through the home's toolbar menu, and
 * GroupRoutes.member's prisoner flag shows the mute state.
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.click;
import static com.veltadex.onigiri.jobs.group.GroupScreens.clickIn;
import static com.veltadex.onigiri.jobs.group.GroupScreens.fragment;
import static com.veltadex.onigiri.jobs.group.GroupScreens.settle;
import static com.veltadex.onigiri.jobs.group.GroupScreens.tap;
import static com.veltadex.onigiri.jobs.group.GroupScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.PayRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.BlockListActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.dialog.BlockConfirmDialog;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.fragment.GroupMemberListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A leader's group info panel, its members, and muting and unmuting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupManageTest {

    private GroupScreens app;
    /**
     * Each test's server numbers ids from 1, so the leader's first topic is topic 1 in both tests.
     */
    private long groupId;

    @Before
    public void setUp() throws Exception {
        app = new GroupScreens("13811110003");
        // Price 0 matches the zero price that join() sends for 30 days.
        groupId = GroupRoutes.createGroup(app.session.uid, "我的读书会", 0).getId();
        app.join("member0001", groupId);
        app.join("member0002", groupId);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * The panel belongs to the home screen itself. settle() lets it load before the asserts search
     * its views.
     */
    private ShareListActivity groupInfo() throws Exception {
        ShareListActivity home = app.open(ShareListActivity.class, ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), groupId));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.to_group_info, 0);
        settle();
        return home;
    }

    /** uid rewards the topic with charge cents of their coins, from their own app. */
    private void award(String uid, int topicId, int charge) {
        // Sets the balance to exactly the charge, so the member can just afford the reward.
        AccountRoutes.user(uid).getStatistics().setCoin(charge);
        PayRequest request = new PayRequest();
        request.setCharge(charge);
        ApiNetManager.getInstance().getApi(ShareApi.class).postShareShang(app.as(uid), request, topicId).toBlocking().single();
    }

    /**
     * The leader's panel lists the leader's entries and ranks members by what they paid; the member grid
     * shows everyone and a member's card with their replies and rewards.
     */
    @Test
    public void leaderPanelOpensTheMemberGridAndAMembersCard() throws Exception {
        app.post(app.session.uid, groupId, "今天读什么");
        ReplyRequest reply = new ReplyRequest();
        reply.setText("读这本");
        // member0002 replies twice to topic 1. Their card later shows this as a reply count of 2.
        for (int i = 0; i < 2; i++) {
            ApiNetManager.getInstance().getApi(ShareApi.class).postShareReplies(app.as("member0002"), reply, 1).toBlocking().single();
        }
        // Rewards of 300 and 500 cents go to topic 1, one from each member.
        award("member0001", 1, 300);
        award("member0002", 1, 500);
        ShareListActivity home = groupInfo();

        RecyclerView rank = (RecyclerView) home.findViewById(R.id.rank_list);
        // Three rows, one for each of the group's three people.
        assertEquals(3, rank.getAdapter().getItemCount());
        View first = rank.findViewHolderForAdapterPosition(0).itemView;
        // Ranked by amount paid, member0002's 500 cents (5.0 yuan) comes before member0001's 300
        // cents (3.0).
        assertEquals(AccountRoutes.user("member0002").getNickname(), ((TextView) first.findViewById(R.id.user_name)).getText());
        assertEquals("5.0", ((TextView) first.findViewById(R.id.rank_fee)).getText().toString());
        assertEquals("3.0", ((TextView) rank.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rank_fee)).getText().toString());

        assertNotNull(text(home, "饭团收入"));
        assertNotNull(text(home, "8.0元")); // the two rewards to the leader's topic
        assertNotNull(text(home, "禁言列表"));
        assertNotNull(text(home, "编辑饭团资料"));
        // The label counts the leader and both members.
        click(home, "查看全部3名团友");

        GroupMemberListFragment members = fragment(home, GroupMemberListFragment.class);
        RecyclerView grid = (RecyclerView) members.getView().findViewById(R.id.group_member_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(text(home, "当前共有3名团友"));
        // Grid position 2 opens member0002's card, as the two replies and the 500 rewarded show.
        tap(grid, 2);
        LinkRouter card = fragment(home, LinkRouter.class);
        View shown = card.getDialog().getWindow().getDecorView();
        assertNotNull(text(shown, "用户member"));
        assertEquals("2", ((TextView) shown.findViewById(R.id.reply_count)).getText().toString());
        assertEquals("500", ((TextView) shown.findViewById(R.id.amount_rewarded)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.crown).getVisibility());
    }

    /** The leader mutes a reply's author; the muted list shows them until they are unmuted there. */
    @Test
    public void leaderMutesAReplyAuthorThenUnmutesThemFromTheMutedList() throws Exception {
        app.post(app.session.uid, groupId, "今天读什么");
        // The topic the leader posted just above, topic 1.
        ShareCard topic = ShareRoutes.topic(1);
        ReplyRequest reply = new ReplyRequest();
        reply.setText("广告");
        ApiNetManager.getInstance().getApi(ShareApi.class).postShareReplies(app.as("member0002"), reply, topic.getId())
                .toBlocking().single();

        ShareDetailActivity detail = app.open(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getId()));
        // findViewById checks a view and its descendants. So the loop climbs from the reply's text
        // to the nearest ancestor that holds a more button, which is that reply's row.
        View row = text(detail, "广告");
        while (row.findViewById(R.id.more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more).performClick();
        // settle() lets the bottom menu appear before clickIn looks for 禁言.
        settle();
        clickIn(detail, BottomListMenuDialog.class, "禁言");
        clickIn(detail, BlockConfirmDialog.class, "禁言");
        // Muting is confirmed in two steps, the menu and then the dialog, after which the server
        // marks member0002 as a prisoner.
        assertTrue(GroupRoutes.member(groupId, "member0002").getIsPrisoner());

        ShareListActivity home = groupInfo();
        click(home, "禁言列表");
        // The muted list is opened from the leader's panel, which shows 禁言列表.
        BlockListActivity muted = app.next(home, BlockListActivity.class);
        assertNotNull(text(muted, AccountRoutes.user("member0002").getNickname()));
        click(muted, "解除禁言");
        clickIn(muted, BlockConfirmDialog.class, "解除禁言");

        assertFalse(GroupRoutes.member(groupId, "member0002").getIsPrisoner());
        // After unmuting, the list drops member0002 and shows its empty holder, since no one else
        // was muted.
        assertNull(text(muted, AccountRoutes.user("member0002").getNickname()));
        assertEquals(View.VISIBLE, muted.findViewById(R.id.empty_holder).getVisibility());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }
}
