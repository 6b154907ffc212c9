/*
 * Walks through the account screens against a StubServer: splash choices, sign-up, password and
 * WeChat login, password reset, binding, settings, profile editing, the me tab, clipboard links,
 * the in-app browser, the debug host switch and token expiry. Screens are opened through launch,
 * which records their controllers so that tearDown can pause, stop and destroy each one, then log
 * out, clear the WeChat auth code and stop the server. Server answers arrive on other threads, so
 * tests wait with await or tapUntil; idle only moves the main looper's clock. answerFromWeChat
 * plays WeChat's reply by launching the entry activity that the request started.
 */
package com.veltadex.onigiri.jobs.account;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fantuan.onigiri.R;
import com.fantuan.onigiri.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.UserApi;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.ConfigurationRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.AboutActivity;
import com.veltadex.onigiri.ui.activity.AccountActivity;
import com.veltadex.onigiri.ui.activity.BrowserActivity;
import com.veltadex.onigiri.ui.activity.DebugActivity;
import com.veltadex.onigiri.ui.activity.EditUserInfoActivity;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.ui.fragment.SettingFragment;
import com.veltadex.onigiri.util.ApiConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private StubServer server;
    private Application app;
    /**
     * Every controller launch has opened, in launch order. tearDown and controller search this
     * list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        // Every test starts signed out.
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        // a screen left resumed would keep taking the bus's navigation messages in later tests
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        AccountManager.getInstance().logout();
        // Clears the WeChat auth code, so a code set in one test does not answer another test's
        // WeChat request.
        WXAPIFactory.setAuthCode(null);
        server.stop();
    }

    @Test
    public void splashShowsLoginChoicesOrGoesHome() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Two seconds of looper time for the splash's delayed steps, after which the WeChat choice
        // is fully opaque.
        idle(2000);
        View mobile = splash.findViewById(R.id.splash_login_mobile);
        assertEquals(1f, splash.findViewById(R.id.splash_login_wechat).getAlpha(), 0.01);
        splash.findViewById(R.id.user_agreement_btn).performClick();
        // The agreement text comes from the server, so the dialog's content is awaited rather than
        // read at once.
        await(() -> ConfigurationRoutes.AGREEMENT.equals(
                text(ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_content))));
        // The agreement dialog is confirmed before the mobile choice is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        mobile.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // The same action value the login tests pass to AccountActivity.createIntent.
        assertEquals(4, next.getIntExtra("action", 0));

        // Once logged in, a new splash goes straight to MainActivity within 1.2 seconds of looper
        // time and finishes itself.
        StubSession.login("13800000001");
        SplashActivity again = launch(SplashActivity.class, null);
        idle(1200);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signupRefusesATakenNumberAndRenewsTheCaptcha() throws Exception {
        // The number now has an account on the server while the app is signed out, so signing it
        // up again must fail.
        StubSession.login("13800000012");
        AccountManager.getInstance().logout();
        AccountActivity screen = launch(AccountActivity.class, AccountActivity.createIntent(app, 1));
        type(screen, R.id.image_captcha_value, "ab12");
        type(screen, R.id.phone_number, "13800000012");
        screen.findViewById(R.id.send_sms_captcha).performClick();
        await(() -> "手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the image captcha is emptied and the send button is enabled again for
        // another try.
        assertEquals("", text(screen, R.id.image_captcha_value));
        assertTrue(screen.findViewById(R.id.send_sms_captcha).isEnabled());
    }

    @Test
    public void mobileLoginWithPasswordOrServerError() throws Exception {
        String phone = "13800000002";
        // The account exists with a known password and the app is signed out before the login
        // screen opens.
        registerWithPassword(phone, "secret2");
        AccountActivity screen = launch(AccountActivity.class, AccountActivity.createIntent(app, 4));
        type(screen, R.id.phone_number, phone);
        type(screen, R.id.password, "wrong");
        screen.findViewById(R.id.login_btn).performClick();
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.password, "secret2");
        screen.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the screen with RESULT_OK.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(phone, AccountManager.getInstance().getUserInfo().getPhone());
        // pushes now reach this user
        assertEquals(AccountManager.getInstance().getUid(), JPushInterface.getAlias());
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
        String phone = "13800000004";
        registerWithPassword(phone, "old111");
        AccountActivity screen = launch(AccountActivity.class, AccountActivity.createIntent(app, 4));
        screen.findViewById(R.id.forgot_password).performClick();
        // The forgotten-password step replaces the login form within the same activity, so the
        // test waits for the send button to appear.
        await(() -> screen.findViewById(R.id.send_sms_captcha) != null);
        verifyPhoneAndSetPassword(screen, phone, "new222");
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AccountManager.getInstance().logout();
        // The new password is checked through the API, without a code, after logging out.
        PhoneRequest login = new PhoneRequest();
        login.setPhone(phone);
        login.setPassword("new222");
        assertEquals(phone, AccountManager.getInstance().loginWithPhone(login).toBlocking().single().getPhone());
    }

    @Test
    public void weChatLoginFromTheSplash() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Gives the splash time to show its choices before the WeChat tap.
        idle(2000);
        // WeChat answers "cancelled" when no code is set
        splash.findViewById(R.id.splash_login_wechat).performClick();
        answerFromWeChat();
        assertEquals("取消了授权~", ShadowToast.getTextOfLatestToast());
        // The code is tied to the WeChat id "wx-open-1". The next WeChat request answers with it.
        WXAPIFactory.setAuthCode(AccountRoutes.issueWeixinCode("wx-open-1"));
        splash.findViewById(R.id.splash_login_wechat).performClick();
        answerFromWeChat();
        // peek leaves the intent in place, so the following get can read it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The logged-in user carries the WeChat id that the code was issued for.
        assertEquals("wx-open-1", AccountManager.getInstance().getUserInfo().getWeixinId());
    }

    @Test
    public void phoneUserBindsWeChatFromSettings() throws Exception {
        StubSession.login("13800000007");
        FragmentHostActivity host = launch(FragmentHostActivity.class,
                FragmentHostActivity.newIntent(app, SettingFragment.class, null));
        // 100ms of looper time for the settings fragment to fill in.
        idle(100);
        host.findViewById(R.id.bind_wechat).performClick();
        Intent bind = shadowOf(host).getNextStartedActivity();
        // The settings host is paused and stopped while the bind screen sits on top, as it would
        // be on a device.
        controller(host).pause().stop();
        AccountActivity screen = launch(AccountActivity.class, bind);
        // When opened from settings, the bind screen offers no skip.
        assertEquals(View.GONE, screen.findViewById(R.id.skip_bind).getVisibility());
        WXAPIFactory.setAuthCode(AccountRoutes.issueWeixinCode("wx-open-2"));
        screen.findViewById(R.id.bind_wechat).performClick();
        answerFromWeChat();
        await(screen::isFinishing);
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        // The WeChat id is stored on the server's user, not only in the app.
        assertEquals("wx-open-2", AccountRoutes.user(AccountManager.getInstance().getUid()).getWeixinId());
        // Hands RESULT_OK to settings as the bind screen's result, after which it shows the WeChat
        // as bound.
        shadowOf(host).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals("已绑定", text(host, R.id.wechat_status));
    }

    @Test
    public void weChatUserBindsPhoneFromSettings() throws Exception {
        String phone = "13800000008";
        // A WeChat-only account, logged in straight through the API, so it starts with no phone.
        String uid = AccountManager.getInstance().loginWithWeixin(AccountRoutes.issueWeixinCode())
                .flatMap(t -> AccountManager.getInstance().fetchUserById(t.getAccountId())).toBlocking().single().getUid();
        FragmentHostActivity host = launch(FragmentHostActivity.class,
                FragmentHostActivity.newIntent(app, SettingFragment.class, null));
        idle(100);
        assertEquals("去绑定", text(host, R.id.phone_status));
        host.findViewById(R.id.bind_phone).performClick();
        Intent bind = shadowOf(host).getNextStartedActivity();
        controller(host).pause().stop();
        AccountActivity screen = launch(AccountActivity.class, bind);
        // The same phone and password steps as the reset, here used to bind a phone.
        verifyPhoneAndSetPassword(screen, phone, "secret8");
        await(screen::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // The server's user now has the phone.
        assertEquals(phone, AccountRoutes.user(uid).getPhone());
        shadowOf(host).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals("已绑定", text(host, R.id.phone_status));
    }

    @Test
    public void settingsShowBindingsSavePushSwitchAndLogOut() throws Exception {
        String uid = StubSession.login("13800000006");
        FragmentHostActivity host = launch(FragmentHostActivity.class,
                FragmentHostActivity.newIntent(app, SettingFragment.class, null));
        ActivityController<?> controller = controller(host);
        idle(100);
        assertEquals("已绑定", text(host, R.id.phone_status));
        assertEquals("去绑定", text(host, R.id.wechat_status));
        ((CheckBox) host.findViewById(R.id.wechat_notification)).setChecked(false);
        host.findViewById(R.id.about).performClick();
        AboutActivity about = launch(AboutActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("关于我们", text(about, R.id.toolbar_title));
        // The About page loads this fixed URL into its WebView.
        assertEquals("http://app.example/about", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        controller.pause().stop();
        await(() -> Boolean.FALSE.equals(AccountRoutes.user(uid).getIsWxPush()));
        // The host is resumed so that the logout button can be used.
        controller.start().resume();

        host.findViewById(R.id.logout_btn).performClick();
        Intent splash = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Logout starts the splash with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays
        // behind it.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The stored token is gone from the "account" preferences, and the push alias is cleared.
        assertFalse(app.getSharedPreferences("account", 0).contains("token"));
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void registerByPhoneThenProfile() throws Exception {
        String phone = "13800000003";
        SplashActivity splash = launch(SplashActivity.class, null);
        idle(2000);
        splash.findViewById(R.id.splash_register).performClick();
        Intent register = shadowOf(splash).getNextStartedActivity();
        // The splash stays stopped under the register screen until it receives its result at the
        // end.
        controller(splash).pause().stop();
        AccountActivity screen = launch(AccountActivity.class, register);
        type(screen, R.id.image_captcha_value, "ab12");
        // A seven-digit number is refused on the device. The toast is asserted with no wait, so
        // this check runs before any request.
        type(screen, R.id.phone_number, "1380000");
        screen.findViewById(R.id.send_sms_captcha).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.phone_number, phone);
        screen.findViewById(R.id.send_sms_captcha).performClick();
        await(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = AccountRoutes.lastCode(phone);
        // A code that surely differs from the issued one, chosen as in the login tests.
        type(screen, R.id.sms_captcha_value, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.sms_captcha_value, code);
        screen.findViewById(R.id.submit).performClick();
        // A correct code leads on to the password step.
        await(() -> screen.findViewById(R.id.pwd_1) != null);
        type(screen, R.id.pwd_1, "secret1");
        // A mismatched second password is refused on the spot.
        type(screen, R.id.pwd_2, "secret2");
        screen.findViewById(R.id.pwd_confirm).performClick();
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.pwd_2, "secret1");
        screen.findViewById(R.id.pwd_confirm).performClick();
        // Setting the password logs the user in and leads to the bind step.
        await(() -> screen.findViewById(R.id.skip_bind) != null);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        screen.findViewById(R.id.skip_bind).performClick();
        // the form is filled once the account's review status is back
        await(() -> screen.findViewById(R.id.et_myname) != null && !text(screen, R.id.et_myname).isEmpty());
        type(screen, R.id.et_myname, "小饭团");
        // Save is tapped until the confirm dialog shows, then its positive button is pressed.
        tapUntil(screen.findViewById(R.id.submit_save), () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the profile goes to review; the splash hands over to the main screen
        assertEquals("小饭团", AccountManager.getInstance().fetchUserStatus().toBlocking().single().getNickname());
        // Handing RESULT_OK to the splash's register request makes it start MainActivity.
        shadowOf(splash).receiveResult(register, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileWithAPickedAvatar() throws Exception {
        StubSession.login("13800000009");
        String nickname = AccountManager.getInstance().getUserInfo().getNickname();
        EditUserInfoActivity edit = launch(EditUserInfoActivity.class, EditUserInfoActivity.newIntent(app));
        // Waits until the form shows the server's nickname before anything is typed.
        await(() -> nickname.equals(text(edit, R.id.et_myname)));
        edit.findViewById(R.id.iv_my_avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The avatar picker is asked to crop.
        assertTrue(pick.getBooleanExtra("need_crop", false));
        // the picker answers with the cropped image it wrote
        File cropped = new File(app.getCacheDir(), "crop_tmp_1.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("result_selected", new ArrayList<>(Arrays.asList(Uri.fromFile(cropped)))));
        type(edit, R.id.et_myname, "新名字");
        type(edit, R.id.et_title, "读书人");
        // saving waits for the upload ("头像正在上传"); the user taps again
        tapUntil(edit.findViewById(R.id.submit_save), () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        await(edit::isFinishing);

        UserResponse review = AccountManager.getInstance().fetchUserStatus().toBlocking().single();
        assertEquals("新名字", review.getNickname());
        assertEquals("读书人", review.getTitle());
        // The avatar key equals the cropped file's hash. Fetching that key from the server's files
        // route returns a body as long as the file.
        assertEquals(HashUtils.FileHasher.hashFile(cropped), review.getAvatarKey());
        Response file = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "qiniu/files/" + review.getAvatarKey()).build()).execute();
        assertEquals(cropped.length(), file.body().bytes().length);
    }

    @Test
    public void profileEditsStayWhenThePickerReturns() throws Exception {
        StubSession.login("13800000013");
        String nickname = AccountManager.getInstance().getUserInfo().getNickname();
        EditUserInfoActivity edit = launch(EditUserInfoActivity.class, EditUserInfoActivity.newIntent(app));
        await(() -> nickname.equals(text(edit, R.id.et_myname)));
        type(edit, R.id.et_myname, "新名字");
        edit.findViewById(R.id.iv_my_avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The screen stops, receives a cancelled pick, and resumes, the way it would when coming
        // back from the picker.
        controller(edit).pause().stop();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null);
        controller(edit).start().resume();
        // The name typed before opening the picker is still there.
        assertEquals("新名字", text(edit, R.id.et_myname));
    }

    @Test
    public void meTabShowsProfileAndOpensItsScreens() throws Exception {
        String uid = StubSession.login("13800000005");
        // The user gets 1250 coins on the server. The third menu item shows this balance as 12.5.
        AccountRoutes.user(uid).getStatistics().setCoin(1250);
        // Index extra 3 opens the me tab.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 3));
        String nickname = AccountManager.getInstance().getUserInfo().getNickname();
        await(() -> nickname.equals(text(main, R.id.tv_my_name)));
        ViewGroup menu = main.findViewById(R.id.edititem_container);
        assertEquals("余额12.5饭票", ((TextView) menu.getChildAt(2).findViewById(R.id.item_title)).getText().toString());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // "create group" waits for the application status; the user taps again
            View item = menu.getChildAt(i);
            // Each item is tapped until it starts a screen. Its simple class name plus the
            // init_child extra form the entry, for example "BillingActivity" and 4 give
            // "BillingActivity4".
            tapUntil(item, () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + next.getIntExtra("init_child", 0));
        }
        // Six menu items, in menu order.
        assertEquals(Arrays.asList("CollectionActivity0", "BillingActivity1", "BillingActivity4", "BillingActivity2",
                "CreateGroupActivity0", "FragmentHostActivity0"), opened);
    }

    @Test
    public void copiedAppLinkOffersToOpenItsScreen() throws Exception {
        StubSession.login("13800000010");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is on the clipboard before the main screen starts, and the main screen offers
        // it in a dialog as it opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://app.example/groups/12?invite_code=abc"));
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("打开", ((TextView) prompt.findViewById(R.id.buttonPositive)).getText().toString());
        prompt.findViewById(R.id.buttonPositive).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), open.getComponent().getClassName());
        // The path's 12 becomes the id extra, and invite_code goes into the QUERY bundle.
        assertEquals(12L, open.getLongExtra("id", 0));
        assertEquals("abc", open.getBundleExtra("QUERY").getString("invite_code"));
        // The clipboard is emptied once the link has been offered.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a link to another site is not offered
        int shown = ShadowDialog.getShownDialogs().size();
        // After a restart with another site's link on the clipboard, no new dialog has been shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://news.example/groups/12"));
        controller(main).pause().stop().start().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void browserFollowsOnlyWebLinksAndClosesAtItsExit() throws Exception {
        BrowserActivity browser = launch(BrowserActivity.class, BrowserActivity.createIntent(app, "https://news.example/a")
                .putExtra("exit_url", "https://news.example/done"));
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link is not loaded, so the last URL is unchanged.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("https://news.example/a", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://news.example/b");
        assertEquals("http://news.example/b", shadowOf(web).getLastLoadedUrl());
        // Reaching the exit_url finishes the browser.
        client.shouldOverrideUrlLoading(web, "https://news.example/done");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void debugScreenSwitchesTheApiEnvironment() throws Exception {
        DebugActivity debug = launch(DebugActivity.class, new Intent(app, DebugActivity.class));
        RadioGroup hosts = debug.findViewById(R.id.baseUrlContainer);
        try {
            ((RadioButton) hosts.getChildAt(3)).setChecked(true);
            assertTrue(ApiNetManager.DEBUG);
            assertEquals("http://app-test01.example/", ApiConfig.getBaseUrl());
            // the API calls now go to the chosen host, not to the stand-in server
            int served = server.requests().size();
            try {
                ApiNetManager.getInstance().getApi(UserApi.class).getUser(null, "u1", null).toBlocking().single();
            } catch (RuntimeException expected) {
                // no such host here
            }
            // The request count is unchanged, so the call did not reach the server.
            assertEquals(served, server.requests().size());
        } finally {
            // Restores DEBUG, the environment and the host, so later tests reach the server again.
            ApiNetManager.DEBUG = false;
            ApiConfig.environment = "test";
            AccountManager.getInstance().setHost(server.url());
        }
    }

    @Test
    public void expiredTokenBringsTheUserBackToLogIn() throws Exception {
        String uid = StubSession.login("13800000011");
        // From here on the server refuses this user's token.
        server.revokeTokens(uid);
        // the "me" tab asks for the user with the rejected token
        launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", 3));
        // The refused request signs the app out, which then starts the splash with a cleared task.
        await(() -> !AccountManager.getInstance().isLoggedIn());
        idle(10);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Signs a phone up, sets its password through the reset call and logs out again. */
    static void registerWithPassword(String phone, String password) {
        // The account is created by logging in, then the app is signed out before the password
        // reset.
        StubSession.login(phone);
        AccountManager.getInstance().logout();
        VerifyCodeRequest send = new VerifyCodeRequest();
        send.setPhone(phone);
        send.setActionType("reset");
        send.setCaptcha("ab12");
        send.setCaptchaRand("r1");
        ApiNetManager.getInstance().getApi(AccountsApi.class).postAccountsPhoneVerify(null, send).toBlocking().single();
        PhoneRequest reset = new PhoneRequest();
        reset.setPhone(phone);
        reset.setVerifyCode(AccountRoutes.lastCode(phone));
        reset.setPassword(password);
        // Blocks until the reset finishes and ignores whatever it emits.
        AccountManager.getInstance().resetPassword(reset).toBlocking().subscribe();
    }

    /** Passes the phone screen (image captcha, SMS code) and sets the password on the next one. */
    private void verifyPhoneAndSetPassword(AccountActivity screen, String phone, String password) throws Exception {
        type(screen, R.id.image_captcha_value, "ab12");
        type(screen, R.id.phone_number, phone);
        screen.findViewById(R.id.send_sms_captcha).performClick();
        // The SMS step only counts as done once the "sent" toast appears, so the code has been
        // issued before lastCode reads it.
        await(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.sms_captcha_value, AccountRoutes.lastCode(phone));
        screen.findViewById(R.id.submit).performClick();
        await(() -> screen.findViewById(R.id.pwd_1) != null);
        type(screen, R.id.pwd_1, password);
        type(screen, R.id.pwd_2, password);
        screen.findViewById(R.id.pwd_confirm).performClick();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View view) {
        // A view that is not there gives null, so awaits on views not yet shown compare false
        // instead of throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** WeChat answers by opening the app's entry activity, which hands the answer on. */
    private void answerFromWeChat() throws Exception {
        // The WeChat request must have started WXEntryActivity. Launching it with that intent
        // delivers the answer.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        launch(WXEntryActivity.class, answer);
        idle(10);
    }

    /** The controller of a screen this test opened. */
    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        // The activity was not opened through launch in this test.
        throw new IllegalArgumentException();
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so tearDown still destroys the screen if setup throws.
        screens.add(screen);
        return screen.setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void idle(long ms) {
        // Moves only the main looper's clock. Background threads do not get real time from this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the view until the condition holds, as a user taps again when nothing happened. */
    static void tapUntil(View view, Callable<Boolean> condition) throws Exception {
        await(() -> {
            if (condition.call()) {
                return true;
            }
            // Tapped between checks, so the polling of await sets the pace of the taps.
            view.performClick();
            return false;
        });
    }
}
