/*
 * Opens a group's home as a user who is not its leader and checks reading, tag filtering, buying,
 * joining by invite and renewing. Groups and topics are made for LEADER through GroupRoutes and
 * app.post, and then the home is opened by group id. Results are checked on the server:
 * GroupRoutes.member gives membership and AccountRoutes gives the coin balance. Purchases the user
 * cannot pay from coins go to WeChat as a PayReq, and the answer arrives through
 * WXPayEntryActivity. No test here marks the payment paid, so those purchases end cancelled.
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.LEADER;
import static com.veltadex.onigiri.testsupport.MainLooper.await;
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
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.fantuan.onigiri.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.InvitationApi;
import com.veltadex.onigiri.api.api.mimir.TagApi;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.TagRequest;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.dialog.AcceptInviteDialog;
import com.veltadex.onigiri.ui.dialog.ColorTextDialog;
import com.veltadex.onigiri.ui.dialog.GroupSubscribeDialog;
import com.veltadex.onigiri.ui.dialog.PurchaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A group's home, and joining, buying or renewing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupHomeTest {

    /**
     * Made fresh in each setUp and stopped in tearDown. Stopping closes the opened screens and
     * resets the shared flags and group cache the tests touch.
     */
    private GroupScreens app;

    @Before
    public void setUp() throws Exception {
        // This phone's user is the visitor in every test here, while LEADER owns the groups.
        app = new GroupScreens("13811110002");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Opens the home with only the group id. The invite test builds its own intent so it can add a
     * query.
     */
    private ShareListActivity home(long groupId) throws Exception {
        return app.open(ShareListActivity.class, ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), groupId));
    }

    /**
     * A visitor sees the topics and the price and reads one on the group's free read; the next is
     * locked behind the purchase, which goes to WeChat Pay and, unpaid, grants nothing.
     */
    @Test
    public void visitorSeesTheTopicsReadsOneFreeThenIsOfferedThePurchase() throws Exception {
        GroupResponse group = GroupRoutes.createGroup(LEADER, "职场会", 1000);
        // Sets the count on the server's copy of the group, so one topic can be read without
        // buying.
        group.setFreeReadCount(1);
        app.post(LEADER, group.getId(), "第一课：简历");
        app.post(LEADER, group.getId(), "第二课：面试");

        ShareListActivity home = home(group.getId());

        assertNotNull(text(home, "第一课：简历"));
        assertNotNull(text(home, "第二课：面试"));
        // The 1000-cent monthly price shows as 10 yuan a month.
        assertEquals("10元/月", ((TextView) home.findViewById(R.id.month_fee)).getText().toString());
        assertNotNull(text(home, "购买饭团"));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.share_list);
        // Row 2 opens a topic that shows the free-read holder and no purchase dialog. Row 1 then
        // opens the other topic, which shows the purchase dialog.
        tap(list, 2);
        ShareDetailActivity free = app.next(home, ShareDetailActivity.class);
        assertEquals(View.VISIBLE, free.findViewById(R.id.free_read_holder).getVisibility());
        assertNull(fragment(free, PurchaseDialog.class));

        tap(list, 1);
        ShareDetailActivity locked = app.next(home, ShareDetailActivity.class);
        // The user has no coins, so taking the 10 yuan tier hands a PayReq to WeChat rather than
        // paying from coins.
        clickIn(locked, PurchaseDialog.class, "10元");
        // no coins: the month goes to WeChat Pay, which leaves it unpaid
        assertTrue(app.sentToWeChat.get(app.sentToWeChat.size() - 1) instanceof PayReq);
        // WeChat's answer opens WXPayEntryActivity. Nothing marked the payment paid, so the app
        // reports it cancelled.
        app.answerFromWeChat(WXPayEntryActivity.class);
        settle();
        assertEquals("取消了支付~", ShadowToast.getTextOfLatestToast());
        // After the cancelled payment, the server has no membership for the user.
        assertNull(GroupRoutes.member(group.getId(), app.session.uid));
    }

    /** A member picks a tag in the title's list and sees only its topics. */
    @Test
    public void memberFiltersTheTopicsByTag() throws Exception {
        long groupId = GroupRoutes.createGroup(LEADER, "读书会", 0).getId();
        TagRequest tag = new TagRequest();
        tag.setName("书单");
        // The leader creates the tag through TagApi before posting, so the first post can carry
        // it.
        ApiNetManager.getInstance().getApi(TagApi.class).postGroupTags(app.as(LEADER), groupId, tag).toBlocking().single();
        app.post(LEADER, groupId, "本月书单", "书单");
        app.post(LEADER, groupId, "读后感");
        // Subscribes through GroupManager, 30 days at price 0, so the user is already a member
        // when the home opens.
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        ShareListActivity home = home(groupId);
        assertNotNull(text(home, "读后感"));

        home.findViewById(R.id.toolbar_title).performClick();
        // Clicking the title opens a PopupWindow. The application shadow returns the latest one,
        // and its content view holds the tag list.
        PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView tagList = (RecyclerView) GroupScreens.find(tags.getContentView(), RecyclerView.class);
        // tap lays out the popup's root first, since its rows are not laid out there. Row 1
        // selects 书单, the only tag, so only the tagged topic remains.
        tap(tagList, 1);

        assertNotNull(text(home, "本月书单"));
        assertNull(text(home, "读后感"));
    }

    /** Without coins a purchase goes to WeChat Pay; unpaid, it is told and nothing is granted. */
    @Test
    public void buyingWithoutCoinsGoesToWeChatPayAndUnpaidGrantsNothing() throws Exception {
        long groupId = GroupRoutes.createGroup(LEADER, "职场会", 1000).getId();
        ShareListActivity home = home(groupId);

        click(home, "购买饭团");
        GroupSubscribeDialog tiers = fragment(home, GroupSubscribeDialog.class);
        // 30元 matches three months at the 1000-cent monthly price, which is the quarter tier
        // clicked next.
        assertNotNull(text(tiers.getDialog().getWindow().getDecorView(), "30元"));
        tiers.getDialog().findViewById(R.id.price_info_quarter).performClick();
        // The order goes through a few requests, which a busy machine can space out past settle().
        await(() -> !app.sentToWeChat.isEmpty());

        PayReq pay = (PayReq) app.sentToWeChat.get(app.sentToWeChat.size() - 1);
        // A prepay id shows that the order reached the server before the app handed it to WeChat.
        assertNotNull(pay.prepayId);
        app.answerFromWeChat(WXPayEntryActivity.class);
        settle();

        assertEquals("取消了支付~", ShadowToast.getTextOfLatestToast());
        assertNull(GroupRoutes.member(groupId, app.session.uid));
        // The failed payment leaves the balance at zero coins.
        assertEquals(0, (int) AccountRoutes.user(app.session.uid).getStatistics().getCoin());
        // The home still offers the purchase, since no membership was granted.
        assertNotNull(text(home, "购买饭团"));
    }

    /** A free group is joined at once; the home then offers posting questions instead of buying. */
    @Test
    public void freeGroupIsJoinedAtOnce() throws Exception {
        GroupResponse group = GroupRoutes.createGroup(LEADER, "公开课", 0);
        // all_free is set on the server's copy. The button still reads 购买饭团, but clicking it joins
        // without any payment step.
        group.setPriceType("all_free");
        ShareListActivity home = home(group.getId());
        assertNotNull(text(home, "购买饭团"));

        click(home, "购买饭团");

        assertEquals("关注成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(GroupRoutes.member(group.getId(), app.session.uid).getIsEffective());
        // This waits rather than asserts, because the home shows 提问 only after the join's
        // follow-up requests come back.
        await(() -> text(home, "提问") != null);
    }

    /** A friend's invite code offers its free days; accepting joins at no cost and uses the code up. */
    @Test
    public void inviteCodeGivesItsDaysForFree() throws Exception {
        long groupId = GroupRoutes.createGroup(LEADER, "职场会", 1000).getId();
        // The code is made with the leader's token, as the leader's own app would make it.
        String code = ApiNetManager.getInstance().getApi(InvitationApi.class)
                .postGroupInvitations(app.as(LEADER), groupId).toBlocking().single().getCode();
        // The code goes in a Bundle under invite_code and travels as the home intent's QUERY
        // extra. With it, the home shows AcceptInviteDialog on open.
        Bundle query = new Bundle();
        query.putString("invite_code", code);

        ShareListActivity home = app.open(ShareListActivity.class,
                ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), groupId).putExtra("QUERY", query));
        clickIn(home, AcceptInviteDialog.class, "加入");

        MemberUserResponse member = GroupRoutes.member(groupId, app.session.uid);
        assertTrue(member.getIsEffective());
        // Joining by code costs nothing, so the balance stays at zero.
        assertEquals(0, (int) AccountRoutes.user(app.session.uid).getStatistics().getCoin());
        // the code is used up: a second use is refused
        assertFalse(ApiNetManager.getInstance().getApi(InvitationApi.class)
                .getInviteCodeVerify(code, app.as(LEADER)).toBlocking().single().getLeft() > 0);
    }

    /** A member renews from the group's info panel, paying the chosen months from their coins. */
    @Test
    public void memberRenewsFromTheInfoPanel() throws Exception {
        long groupId = GroupRoutes.createGroup(LEADER, "职场会", 1000).getId();
        // Balances are in cents. The first subscribe takes 1000 of the 5000, and the renewal takes
        // another 1000, leaving 3000.
        AccountRoutes.user(app.session.uid).getStatistics().setCoin(5000);
        // Subscribes through GroupManager so the user is a member with an end date before the
        // renewal.
        GroupManager.getInstance().subscribe(groupId, 30, 1000, null, false).toBlocking().single();
        // as the main screen does when the app starts
        AccountManager.getInstance().fetchCurrentUser(true).toBlocking().single();
        // Kept to show that renewing moves the end date later. The later compareTo works on
        // strings, so it depends on the date format sorting in time order.
        String endAt = GroupRoutes.member(groupId, app.session.uid).getEndAt();
        ShareListActivity home = home(groupId);

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.to_group_info, 0);
        // settle() lets the info panel load before click looks for 续费.
        settle();
        click(home, "续费");
        GroupSubscribeDialog tiers = fragment(home, GroupSubscribeDialog.class);
        // Picks the one-month tier. settle() then lets the confirmation dialog appear before
        // clickIn looks for it.
        tiers.getDialog().findViewById(R.id.price_info_month).performClick();
        settle();
        clickIn(home, ColorTextDialog.class, "确定");

        assertEquals("购买成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, (int) AccountRoutes.user(app.session.uid).getStatistics().getCoin());
        // The renewal pushes the end date past the one saved before it.
        assertTrue(GroupRoutes.member(groupId, app.session.uid).getEndAt().compareTo(endAt) > 0);
    }
}
