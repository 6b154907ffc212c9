/*
 * Runs AccountManager's phone, password and WeChat flows against a StubServer, and reads each
 * verify code from the server through AccountRoutes.lastCode instead of an SMS. Every test starts
 * and ends with AccountManager.reset on a freshly started server. Tests also call reset part way
 * through to get a new instance, which shows what login left in storage across a restart. Server
 * refusals arrive as retrofit HttpException, carrying the status code and the error body.
 */
package com.veltadex.onigiri.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.UserApi;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.UserRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.ymir_api.Error;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.adapter.rxjava.HttpException;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private static final String PHONE = "13812345678";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        AccountManager.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.reset();
        server.stop();
    }

    /** Sends a verify code the way the phone step does and reads it from the server's outbox. */
    private PhoneRequest phoneWithCode() {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setPhone(PHONE);
        request.setActionType("signup");
        request.setCaptcha("ab12");
        request.setCaptchaRand("r1");
        // The call is blocked on, so the code exists on the server before lastCode reads it below.
        ApiNetManager.getInstance().getApi(AccountsApi.class)
                .postAccountsPhoneVerify(null, request).toBlocking().single();
        PhoneRequest login = new PhoneRequest();
        login.setPhone(PHONE);
        // lastCode returns the latest code the server issued for this phone.
        login.setVerifyCode(AccountRoutes.lastCode(PHONE));
        return login;
    }

    @Test
    public void phoneLoginSurvivesRestart() {
        // toBlocking().single() waits for exactly one user and throws if the login fails or emits
        // none.
        UserResponse user = AccountManager.getInstance().loginWithPhone(phoneWithCode()).toBlocking().single();

        AccountManager before = AccountManager.getInstance();
        assertTrue(before.isLoggedIn());
        assertTrue(before.isCurrentUser(user.getUid()));
        // reset drops the in-memory instance, so the next getInstance must restore the token and
        // user from what login saved.
        AccountManager.reset();
        AccountManager after = AccountManager.getInstance();
        assertEquals(before.getToken().getAccessToken(), after.getToken().getAccessToken());
        // The Authorization header is "Bearer " followed by the access token.
        assertEquals("Bearer " + after.getToken().getAccessToken(), after.getAuthorization());
        assertEquals(user.getUid(), after.getUserInfo().getUid());
        assertEquals(PHONE, after.getUserInfo().getPhone());
    }

    @Test
    public void wrongCodeGivesTheApiError() throws Exception {
        PhoneRequest request = phoneWithCode();
        // Picks a code that surely differs from the real one: "111111" if the real one is
        // "000000", otherwise "000000".
        request.setVerifyCode(request.getVerifyCode().equals("000000") ? "111111" : "000000");
        try {
            AccountManager.getInstance().loginWithPhone(request).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
            // The raw error body is parsed with the server's own Gson into the API's Error model.
            Error error = StubServer.GSON.fromJson(e.response().errorBody().string(), Error.class);
            assertEquals("验证码错误", error.getMessage());
        }
        // A refused login leaves no session behind.
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void laterCallsCarryTheTokenUntilLogout() {
        String uid = AccountManager.getInstance().loginWithPhone(phoneWithCode()).toBlocking().single().getUid();
        UserRequest request = new UserRequest();
        request.setNickname("饭团");
        // One call must update both the server's user and the user cached by AccountManager. The
        // next two lines check each.
        AccountManager.getInstance().updateUser(request).toBlocking().single();
        assertEquals("饭团", AccountRoutes.user(uid).getNickname());
        assertEquals("饭团", AccountManager.getInstance().getUserInfo().getNickname());
        // callers that pass no Authorization get the default header
        UserApi api = ApiNetManager.getInstance().getApi(UserApi.class);
        // The API is called with a null Authorization and still succeeds, because the default
        // header supplies the logged-in token.
        assertEquals(uid, api.getUser(null, uid, null).toBlocking().single().getUid());

        AccountManager.getInstance().logout();
        // Logging out clears the header at once. The reset below then checks that the stored
        // session is gone as well.
        assertNull(AccountManager.getInstance().getAuthorization());
        AccountManager.reset();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        try {
            // The same api object, now without a token, must be refused with 403.
            api.getUser(null, uid, null).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
    }

    @Test
    public void resetPasswordThenLogsInWithIt() {
        AccountManager.getInstance().loginWithPhone(phoneWithCode()).toBlocking().single();
        AccountManager.getInstance().logout();
        VerifyCodeRequest send = new VerifyCodeRequest();
        send.setPhone(PHONE);
        // The "reset" action issues a code that the password reset below spends.
        send.setActionType("reset");
        send.setCaptcha("ab12");
        send.setCaptchaRand("r2");
        ApiNetManager.getInstance().getApi(AccountsApi.class).postAccountsPhoneVerify(null, send).toBlocking().single();
        final PhoneRequest request = new PhoneRequest();
        request.setPhone(PHONE);
        request.setVerifyCode(AccountRoutes.lastCode(PHONE));
        request.setPassword("secret1");

        // as the set-password step chains them: the code is spent by the reset, the password logs in
        UserResponse user = AccountManager.getInstance().resetPassword(request)
                .flatMap(v -> AccountManager.getInstance().loginWithPhone(request)).toBlocking().single();

        assertEquals(PHONE, user.getPhone());
        // Without a code, the login goes by password alone, so the wrong password must be refused
        // with 400.
        request.setVerifyCode(null);
        request.setPassword("wrong");
        try {
            AccountManager.getInstance().loginWithPhone(request).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }

    @Test
    public void weixinCodeWorksOnce() {
        String code = AccountRoutes.issueWeixinCode();
        String uid = AccountManager.getInstance().loginWithWeixin(code)
                .flatMap(t -> AccountManager.getInstance().fetchUserById(t.getAccountId())).toBlocking().single().getUid();
        assertTrue(AccountManager.getInstance().isCurrentUser(uid));
        try {
            // The code that was already spent on login is used again for binding and must be
            // refused.
            AccountManager.getInstance().bindWeixin(code).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }
}
