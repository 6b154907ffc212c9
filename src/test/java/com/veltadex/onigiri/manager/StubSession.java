/*
 * StubSession.start brings up a StubServer, has ApiNetManager re-read its base URL and sets the
 * application context, and only then logs in, so the login calls reach the new server. stop
 * reverses this by logging out first and then shutting the server down. login follows the phone
 * flow: request a signup code, read it back from AccountRoutes and log in with it.
 */
package com.veltadex.onigiri.manager;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

/** Test support: a stand-in server the app points at, and a user logged in through AccountManager. */
public class StubSession {

    /**
     * Server for this session; tests build file URLs from it and read its request log.
     */
    public final StubServer server;
    /**
     * Uid returned by the login this session started with.
     */
    public final String uid;

    private StubSession(StubServer server, String uid) {
        this.server = server;
        this.uid = uid;
    }

    public static StubSession start(String phone) throws Exception {
        StubServer server = new StubServer().start();
        // Must run after the server starts so API calls are sent to the new server's address.
        ApiNetManager.getInstance().refreshBaseUrl();
        // Set before login so the account code runs with the Robolectric application as its
        // context.
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        return new StubSession(server, login(phone));
    }

    /** Signs up or logs in the phone's user with a verify code from the server's outbox; returns its uid. */
    public static String login(String phone) {
        // Logs out first so a user left from an earlier session cannot affect this signup.
        AccountManager.getInstance().logout();
        VerifyCodeRequest send = new VerifyCodeRequest();
        send.setPhone(phone);
        send.setActionType("signup");
        // Fixed captcha values sent with every code request.
        send.setCaptcha("ab12");
        send.setCaptchaRand("r1");
        ApiNetManager.getInstance().getApi(AccountsApi.class).postAccountsPhoneVerify(null, send).toBlocking().single();
        PhoneRequest request = new PhoneRequest();
        request.setPhone(phone);
        // The code the server last issued for this phone, read straight from the route state.
        request.setVerifyCode(AccountRoutes.lastCode(phone));
        return AccountManager.getInstance().loginWithPhone(request).toBlocking().single().getUid();
    }

    public void stop() throws Exception {
        // Logs out while the server is still running, then stops it.
        AccountManager.getInstance().logout();
        server.stop();
    }
}
