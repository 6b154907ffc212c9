/*
 * Drives the group-editing screens as the group's leader and checks what the server then holds.
 * Each test starts on the edit screen, which setUp reaches through the home's info menu. Results
 * are read back two ways: through group(), the server's copy, and through check(), the edits still
 * waiting for review. Name, cover and introduction edits are held until GroupRoutes.approveEdits
 * unless the group is white-listed. Price and free reads apply on save.
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.click;
import static com.veltadex.onigiri.jobs.group.GroupScreens.clickIn;
import static com.veltadex.onigiri.jobs.group.GroupScreens.fragment;
import static com.veltadex.onigiri.jobs.group.GroupScreens.settle;
import static com.veltadex.onigiri.jobs.group.GroupScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.EditGroupActivity;
import com.veltadex.onigiri.ui.activity.EditGroupBaseInfoActivity;
import com.veltadex.onigiri.ui.activity.EditGroupIntroductionActivity;
import com.veltadex.onigiri.ui.activity.EditGroupPriceActivity;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;
import com.veltadex.onigiri.ui.activity.InvitationActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.dialog.DeleteGuestConfirmDialog;
import com.veltadex.onigiri.ui.dialog.JoinConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A leader edits the group: name and cover, introduction, price, free reads, guests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EditGroupTest {

    private GroupScreens app;
    private long groupId;
    /** The group as the server holds it. */
    private GroupResponse serverGroup;
    /**
     * Stays open for the whole test. Each section clicks from it again, so every sub-screen it
     * starts is taken with app.next.
     */
    private EditGroupActivity edit;

    @Before
    public void setUp() throws Exception {
        app = new GroupScreens("13811110005");
        // The session user creates the group, so it is the leader. The price is in cents: 1000 is
        // 10 yuan a month, and the price test later stores 20 yuan as 2000.
        serverGroup = GroupRoutes.createGroup(app.session.uid, "我的读书会", 1000);
        groupId = serverGroup.getId();
        // The entry to the edit screen sits on the info panel, which the toolbar menu opens.
        // settle() lets the panel load before click looks for its label.
        ShareListActivity home = app.open(ShareListActivity.class, ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), groupId));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.to_group_info, 0);
        settle();
        click(home, "编辑饭团资料");
        edit = app.next(home, EditGroupActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Replaces the field's whole text at once. The screen reads it only when save or submit is
     * clicked.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the group straight from the server through GroupApi with the leader's token, not
     * through GroupManager. It blocks until the single reply, so each assert sees the server's
     * current values.
     */
    private GroupResponse group() {
        return ApiNetManager.getInstance().getApi(GroupApi.class).getGroup(app.as(app.session.uid), groupId)
                .toBlocking().single();
    }

    /** The introduction screen, opened from the edit screen, with the three texts typed. */
    private EditGroupIntroductionActivity introduction() throws Exception {
        // Used by two tests, so each one types the same summary, leader text and welcome into a
        // freshly opened introduction screen.
        click(edit, "饭团介绍");
        EditGroupIntroductionActivity intro = app.next(edit, EditGroupIntroductionActivity.class);
        type(intro, R.id.welcome, "欢迎来读书");
        type(intro, R.id.introduction, "十年书评人");
        type(intro, R.id.summary, "每周一本书");
        return intro;
    }

    /**
     * Goes through GroupManager, as the app does. It reports which edits still wait for review and
     * the values waiting, such as the pending name.
     */
    private GroupCheckResponse check() {
        return GroupManager.getInstance().getGroupCheck(groupId).toBlocking().single();
    }

    /**
     * Name and cover, introduction (previewed first) wait for review, then apply; a price saved
     * after keeps the approved name.
     */
    @Test
    public void leaderEditsNameCoverIntroductionAndPrice() throws Exception {
        click(edit, "名称和图片");
        EditGroupBaseInfoActivity baseInfo = app.next(edit, EditGroupBaseInfoActivity.class);
        assertEquals("我的读书会", ((EditText) baseInfo.findViewById(R.id.name)).getText().toString());
        type(baseInfo, R.id.name, "读书会");
        ((ViewGroup) baseInfo.findViewById(R.id.image_container)).getChildAt(3).performClick();
        click(baseInfo, "保存");
        clickIn(baseInfo, JoinConfirmDialog.class, "提交");
        // Saving only submits the edit. The screen closes, but the server keeps the old name until
        // review.
        assertTrue(baseInfo.isFinishing());
        assertEquals("我的读书会", group().getName());
        assertTrue(check().getInfoIsChecking());
        assertEquals("读书会", check().getName());

        EditGroupIntroductionActivity intro = introduction();
        // Preview must show the typed summary. 编辑 then returns to the form, and 提交 is clicked from
        // there.
        click(intro, "预览");
        assertNotNull(text(intro, "每周一本书"));
        click(intro, "编辑");
        click(intro, "提交");
        clickIn(intro, JoinConfirmDialog.class, "提交");
        assertTrue(check().getIntroIsChecking());
        // The summary stays null on the server while the introduction waits for review.
        assertNull(group().getSummary());

        // A single approval applies both pending edits, so both checking flags clear together.
        GroupRoutes.approveEdits(groupId);
        assertFalse(check().getInfoIsChecking() || check().getIntroIsChecking());
        assertEquals("读书会", group().getName());
        assertEquals(GroupManager.getInstance().getImageUrls().get(2), group().getImageUrl());
        assertEquals("每周一本书", group().getSummary());
        // The text typed into the introduction field ends up as the leader's summary, not as the
        // group summary.
        assertEquals("十年书评人", group().getLeaderSummary());

        click(edit, "价格");
        EditGroupPriceActivity price = app.next(edit, EditGroupPriceActivity.class);
        // 0.99 yuan is under the 1 yuan floor, so save shows the toast and the screen stays open
        // for the second try.
        type(price, R.id.price, "0.99");
        click(price, "保存");
        assertEquals("价格不能低于1元", ShadowToast.getTextOfLatestToast());
        type(price, R.id.price, "20");
        click(price, "保存");
        assertTrue(price.isFinishing());
        // 20 yuan is stored as 2000 cents.
        assertEquals(2000, (int) group().getPrice());
        // Saving the price must keep the approved name rather than bring back an earlier one.
        assertEquals("读书会", group().getName());
    }

    /** A white-listed group's edits are not held: no confirmation, and they apply at once. */
    @Test
    public void aWhiteListedGroupsEditsApplyAtOnce() throws Exception {
        // Changes the server's own copy of the group, so white-listing takes effect with no
        // request.
        serverGroup.setIsWhite(true);
        EditGroupIntroductionActivity intro = introduction();
        click(intro, "提交");
        // A white-listed group's submit shows no confirmation dialog, and the summary is on the
        // server right away.
        assertNull(fragment(intro, JoinConfirmDialog.class));
        assertFalse(check().getIntroIsChecking());
        assertEquals("每周一本书", group().getSummary());
    }

    /** Free reads are kept within 0..10; a guest is listed with the slots left and can be removed. */
    @Test
    public void leaderSetsFreeReadsAndRemovesAGuest() throws Exception {
        click(edit, "免费试读");
        FragmentHostActivity freeRead = app.next(edit, FragmentHostActivity.class);
        // A new group starts with zero free reads.
        assertEquals("0", ((EditText) freeRead.findViewById(R.id.free_read)).getText().toString());
        // 11 is over the limit of 10, so the save is refused with a toast and the screen stays
        // open.
        type(freeRead, R.id.free_read, "11");
        click(freeRead, "保存");
        assertEquals("免费话题上限不能超过10条", ShadowToast.getTextOfLatestToast());
        type(freeRead, R.id.free_read, "3");
        click(freeRead, "保存");
        assertTrue(freeRead.isFinishing());
        assertEquals(3, (int) group().getFreeReadCount());

        // The guest is added on the server before the guests screen is opened, so that screen's
        // list includes them.
        GroupRoutes.addGuest(groupId, "guest0001");
        click(edit, "嘉宾管理");
        FragmentHostActivity guests = app.next(edit, FragmentHostActivity.class);
        String guest = AccountRoutes.user("guest0001").getNickname();
        assertNotNull(text(guests, guest));
        // With one guest, 2 invitations are left, so the limit is 3. Removing the guest brings the
        // count back to 3.
        assertNotNull(text(guests, "还可以邀请2名嘉宾"));
        click(guests, "编辑");
        click(guests, "删除");
        // The removal only reaches the server after the confirmation dialog's 删除.
        clickIn(guests, DeleteGuestConfirmDialog.class, "删除");

        assertTrue(group().getGuests().isEmpty());
        assertNotNull(text(guests, "还可以邀请3名嘉宾"));
        click(guests, "邀请嘉宾");
        // app.next fails unless the screen the invite button starts is InvitationActivity.
        app.next(guests, InvitationActivity.class);
    }
}
