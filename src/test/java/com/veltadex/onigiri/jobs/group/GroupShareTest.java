/*
 * Robolectric tests that drive a group's sharing screens against stub routes and check what leaves
 * the app: QR cards, WeChat share requests, saved pictures and the analytics page. Each test gets
 * a fresh GroupScreens for one phone number and stops it afterwards. A test seeds a group through
 * GroupRoutes, opens the group's home with home(), walks its menus with menu() and click(), and
 * follows each screen it starts with app.next. Shares are checked through the newest request in
 * app.sentToWeChat, and QR pictures are read back with ZXing through decode() and decodeOrNull().
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.LEADER;
import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static com.veltadex.onigiri.jobs.group.GroupScreens.click;
import static com.veltadex.onigiri.jobs.group.GroupScreens.clickIn;
import static com.veltadex.onigiri.jobs.group.GroupScreens.fragment;
import static com.veltadex.onigiri.jobs.group.GroupScreens.settle;
import static com.veltadex.onigiri.jobs.group.GroupScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fantuan.onigiri.R;
import com.fantuan.onigiri.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.InvitationApi;
import com.veltadex.onigiri.kotlin.groupinfo.GroupAnalyticsActivity;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;
import com.veltadex.onigiri.ui.activity.GroupQRCodeActivity;
import com.veltadex.onigiri.ui.activity.InvitationActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.dialog.ShareActionDialog;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.fragment.GroupMemberListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The group's QR card, inviting a guest, sharing the group, and the leader's analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupShareTest {

    /**
     * Rebuilt before every test, so no test sees another's session; app.session.uid is the
     * signed-in user whose id the expected links contain.
     */
    private GroupScreens app;

    @Before
    public void setUp() throws Exception {
        // The phone number picks the account the whole test runs as.
        app = new GroupScreens("13811110006");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passed or failed, as JUnit's @After guarantees.
        app.stop();
    }

    private ShareListActivity home(long groupId) throws Exception {
        // Opens the group's home the same way the app would, through the intent ShareListActivity
        // builds for the id.
        return app.open(ShareListActivity.class, ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), groupId));
    }

    private static void menu(ShareListActivity home, int item) throws Exception {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    private SendMessageToWX.Req lastShare() {
        // The newest request handed to WeChat; it throws on an empty list, so tests whose share
        // happens asynchronously await a non-empty list first.
        return (SendMessageToWX.Req) app.sentToWeChat.get(app.sentToWeChat.size() - 1);
    }

    /** A member's QR card carries their share link; it goes to a WeChat friend and into the gallery. */
    @Test
    public void memberSharesAndSavesTheGroupQrCard() throws Exception {
        // LEADER leads the group, so the signed-in user is only a member and the card carries the
        // member's own share link.
        long groupId = GroupRoutes.createGroup(LEADER, "职场会", 0).getId();
        // Blocks until the subscription completes, so the user already belongs to the group when
        // its home opens.
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        ShareListActivity home = home(groupId);
        menu(home, R.id.to_group_info);
        click(home, "邀请团友");
        GroupQRCodeActivity card = app.next(home, GroupQRCodeActivity.class);
        ImageView qr = (ImageView) card.findViewById(R.id.qrcode);
        // The card's code, read once the QR view shows a code (a busy machine can show the view before it).
        String[] link = new String[1];
        // Retries until the avatar is loaded and the QR view holds a picture that decodes;
        // decodeOrNull turns a not-yet-readable picture into null, so await keeps polling instead
        // of failing.
        await(() -> ((ImageView) card.findViewById(R.id.leader_avatar)).getDrawable() != null
                && (link[0] = qr.getDrawable() == null ? null : decodeOrNull(((BitmapDrawable) qr.getDrawable()).getBitmap())) != null);
        // A member's link is the group's link plus their uid as a query parameter.
        assertEquals("http://app.example/groups/" + groupId + "?uid=" + app.session.uid, link[0]);

        click(card, "微信好友");
        // A WeChat-friend share uses the session scene and sends the card as an image, not as a
        // link.
        assertEquals(SendMessageToWX.Req.WXSceneSession, lastShare().scene);
        assertTrue(lastShare().message.mediaObject instanceof WXImageObject);
        // WeChat's answer comes back through WXEntryActivity, and the app confirms it with a
        // toast.
        app.answerFromWeChat(WXEntryActivity.class);
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Saving writes to public storage, so the permission is granted first; without it no file
        // would be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(card, "保存到相册");
        // The expected file sits in the public Pictures directory under Onigiri, named after the
        // group with the name percent-encoded.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Onigiri/qrcard_group_%E8%81%8C%E5%9C%BA%E4%BC%9A.jpg");
        // A missing file reports length 0, so this also checks that the file exists.
        assertTrue(saved.length() > 0);
        // The save is followed by a broadcast asking the media scanner to index the new file, so
        // the gallery shows it.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
    }

    /** The text of the QR code in the picture, or null while it shows none. */
    private static String decodeOrNull(Bitmap code) throws Exception {
        // NotFoundException is how ZXing reports a picture with no readable code; every other
        // failure still propagates.
        try {
            return decode(code);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The text of the QR code in the picture. */
    private static String decode(Bitmap code) throws Exception {
        // getPixels fills the array row by row, one ARGB int per pixel, with the bitmap's width as
        // the stride.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // RGBLuminanceSource turns the pixels to grey, HybridBinarizer to black and white, and
        // QRCodeReader reads the code, throwing NotFoundException when there is none.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** The leader's QR card shows the QR code the server made of the group's link. */
    @Test
    public void leadersQrCardShowsTheServersQrCodeOfTheGroup() throws Exception {
        // The signed-in user leads this group, so the card shows the leader's text and the QR code
        // the server made.
        long groupId = GroupRoutes.createGroup(app.session.uid, "我的读书会", 1000).getId();
        ShareListActivity home = home(groupId);
        menu(home, R.id.to_group_info);
        click(home, "饭团二维码");
        GroupQRCodeActivity card = app.next(home, GroupQRCodeActivity.class);
        ImageView qr = (ImageView) card.findViewById(R.id.qrcode);
        // Only the presence of a picture is awaited: the view's copy is redrawn to its size and
        // comes out blank in these tests, so it cannot be decoded.
        await(() -> qr.getDrawable() != null);
        assertNotNull(text(card, card.getString(R.string.group_qr_card_text_for_leader)));

        // the picture the card loaded (the view holds it redrawn to its size, which these tests' graphics leave blank)
        String url = GroupManager.getInstance().getCachedGroupItem(groupId).getQrCodeUrl();
        // The stub server's log shows the card fetched the QR image by the path of the cached
        // group's URL.
        assertTrue(app.session.server.requests().contains("GET " + HttpUrl.get(url).encodedPath()));
        // Fetches the same URL again and decodes the original picture, which must hold the group's
        // share link built without a member's uid.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(GroupManager.buildGroupShareUrl(card, groupId, false),
                    decode(BitmapFactory.decodeStream(served.body().byteStream())));
        }
    }

    /** The leader's invitation is a new invite code, shared to WeChat as a link to the group. */
    @Test
    public void leaderInvitesAGuestWithAWeChatLink() throws Exception {
        // Gives the leader an avatar before the invitation screen opens.
        app.giveAvatar(app.session.uid);
        long groupId = GroupRoutes.createGroup(app.session.uid, "我的读书会", 1000).getId();
        // the guest manager that opens the invitation has the group
        GroupManager.getInstance().fetchGroupItem(groupId).toBlocking().single();
        InvitationActivity invitation = app.open(InvitationActivity.class,
                InvitationActivity.createIntent(RuntimeEnvironment.getApplication(), groupId));
        // The invitation's heading and the shared title both begin with the leader's nickname as
        // the account routes hold it.
        String leader = AccountRoutes.user(app.session.uid).getNickname();
        assertNotNull(text(invitation, leader + "邀请你成为嘉宾"));

        invitation.findViewById(R.id.share).performClick();
        settle();
        // Picks the WeChat-friend entry of the share dialog the share button opened.
        clickIn(invitation, SharePlatformDialog.class, "微信好友");
        // The invite code is made on the server before anything is sent, so the share request
        // arrives asynchronously.
        await(() -> !app.sentToWeChat.isEmpty());

        String url = ((WXWebpageObject) lastShare().message.mediaObject).webpageUrl;
        // Everything after the prefix is the new invite code.
        String prefix = "http://app.example/groups/" + groupId + "/invitation?invite_code=";
        assertTrue(url, url.startsWith(prefix));
        assertEquals(leader + "邀请你成为饭团嘉宾", lastShare().message.title);
        // The code is checked against the invitation API as LEADER, a different account from the
        // inviter, and the server reports 1 for it.
        assertEquals(1, (int) ApiNetManager.getInstance().getApi(InvitationApi.class)
                .getInviteCodeVerify(url.substring(prefix.length()), app.as(LEADER)).toBlocking().single().getLeft());
    }

    /** Turning the phone while the invitation's share menu is open keeps the menu, and it closes. */
    @Test
    public void theInvitationsShareMenuOutlivesTurningThePhone() throws Exception {
        // The activity is built by hand here so the test can recreate it.
        long groupId = GroupRoutes.createGroup(app.session.uid, "我的读书会", 1000).getId();
        GroupManager.getInstance().fetchGroupItem(groupId).toBlocking().single();
        // setup() takes the activity through create, start and resume.
        ActivityController<InvitationActivity> screen = Robolectric.buildActivity(InvitationActivity.class,
                InvitationActivity.createIntent(RuntimeEnvironment.getApplication(), groupId)).setup();
        screen.get().findViewById(R.id.share).performClick();
        settle();

        // recreate() tears the activity down and builds it again as a configuration change does;
        // the dialog has to come back from the fragment manager under its tag.
        screen.recreate();
        settle();
        SharePlatformDialog menu = (SharePlatformDialog) screen.get().getSupportFragmentManager()
                .findFragmentByTag("SharePlatformDialog");
        // Cancelling the restored dialog must remove it, which shows it is still wired to the new
        // activity.
        menu.getDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertFalse(menu.isAdded());
        // An activity built by hand is torn down by hand, because app.stop() does not manage it.
        screen.pause().stop().destroy();
    }

    /** A member shares the group to Moments from its menu, as a link that names them. */
    @Test
    public void memberSharesTheGroupToMoments() throws Exception {
        // Again a group led by LEADER with the session user as a member, so the shared link and
        // title name the member.
        long groupId = GroupRoutes.createGroup(LEADER, "职场会", 0).getId();
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        ShareListActivity home = home(groupId);

        menu(home, R.id.share_group);
        // Picks the Moments entry of the group's share dialog.
        clickIn(home, ShareActionDialog.class, "朋友圈");
        await(() -> !app.sentToWeChat.isEmpty());

        // A Moments share goes out in the timeline scene as a webpage link.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);
        assertEquals("http://app.example/groups/" + groupId + "?uid=" + app.session.uid,
                ((WXWebpageObject) lastShare().message.mediaObject).webpageUrl);
        // The title names the group's leader and the group.
        assertEquals("我加入了用户leader的饭团「职场会」，你来不来？", lastShare().message.title);
        app.answerFromWeChat(WXEntryActivity.class);
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The leader's member management opens the analytics page, signed in; its member link opens the grid. */
    @Test
    public void leaderOpensTheGroupAnalytics() throws Exception {
        // Only the group's leader is offered member management, so the session user creates the
        // group.
        long groupId = GroupRoutes.createGroup(app.session.uid, "我的读书会", 1000).getId();
        ShareListActivity home = home(groupId);
        menu(home, R.id.to_group_info);

        click(home, "团友管理");
        GroupAnalyticsActivity analytics = app.next(home, GroupAnalyticsActivity.class);

        WebView page = (WebView) analytics.findViewById(R.id.webView);
        // The page loads the leader's growth data with from_app=1 and the current access token in
        // the query string, so the web page is signed in.
        assertEquals("http://app.example/groups/" + groupId + "/leaderData/growth?from_app=1&access_token="
                + AccountManager.getInstance().getToken().getAccessToken(), shadowOf(page).getLastLoadedUrl());
        // The page calls into the app through a JavaScript interface named FantuanNative; calling
        // its showMemberList stands in for the page's member link.
        Object bridge = shadowOf(page).getJavascriptInterface("FantuanNative");
        // The bridge is only known here as Object, so its method is found and called by
        // reflection.
        Method showMemberList = bridge.getClass().getMethod("showMemberList", long.class);
        showMemberList.invoke(bridge, groupId);
        // The bridge opens a FragmentHostActivity that hosts the member list.
        FragmentHostActivity members = app.next(analytics, FragmentHostActivity.class);
        assertNotNull(fragment(members, GroupMemberListFragment.class));
    }
}
