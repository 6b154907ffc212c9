/*
 * Runs WeChat sign-in, page sharing and payment through WeChatHelper against the stub server, with
 * WXAPIFactory's static switches choosing the auth code and whether a payment counts as paid. Each
 * test makes a helper call, then deliverWeChatAnswer replays the resulting activity start into the
 * matching entry activity. Creating that activity produces the result the test checks, on the
 * RxBus or on the returned observable. setUp starts the server, points the API at it, logs out and
 * initialises the helper; tearDown clears both switches and logs out so no state carries into the
 * next test.
 */
package com.veltadex.onigiri.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fantuan.onigiri.wxapi.WXEntryActivity;
import com.fantuan.onigiri.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.event.PayEvent;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatHelperTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        AccountManager.getInstance().logout();
        WeChatHelper.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        WXAPIFactory.setAuthCode(null);
        WXAPIFactory.setPayPaid(false);
        AccountManager.getInstance().logout();
        server.stop();
    }

    /** WeChat answers by starting the app's entry activity with the answer, as the SDK does. */
    private void deliverWeChatAnswer(Class<? extends Activity> entry) {
        // Takes the next queued activity start, which must be the one the helper's call just made,
        // so helper calls and deliveries have to alternate.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(entry, answer).create();
    }

    @Test
    public void signInWithWeChatLogsTheUserIn() {
        TestSubscriber<AuthEvent> events = new TestSubscriber<>();
        Subscription subscription = RxBus.defaultBus.toObservable(AuthEvent.class).subscribe(events);
        // The code is issued by the account stub, so the later sign-in with the event's payload is
        // accepted by the server.
        WXAPIFactory.setAuthCode(AccountRoutes.issueWeixinCode());

        WeChatHelper.getInstance().login();
        deliverWeChatAnswer(WXEntryActivity.class);
        subscription.unsubscribe();

        AuthEvent event = events.getOnNextEvents().get(0);
        assertEquals(24928, event.getCode());
        // The event's payload is passed to the account login, which must succeed against the stub
        // for isLoggedIn to be true.
        AccountManager.getInstance().loginWithWeixin(event.getPayload()).toBlocking().single();
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aSharedPageIsReportedWithItsTransaction() {
        TestSubscriber<ShareEvent> events = new TestSubscriber<>();
        Subscription subscription = RxBus.defaultBus.toObservable(ShareEvent.class).subscribe(events);

        // The returned transaction id is the one the share event must carry, which lets callers
        // match an answer to its request.
        String transaction = WeChatHelper.getInstance().shareWebpage("http://app.example/groups/1", "title", "desc",
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), false);
        deliverWeChatAnswer(WXEntryActivity.class);
        subscription.unsubscribe();

        assertEquals(24928, events.getOnNextEvents().get(0).getCode());
        assertEquals(transaction, events.getOnNextEvents().get(0).getTransactionId());
    }

    @Test
    public void aPreparedOrderGetsItsOwnResultAndStaysUnpaidUntilPaid() {
        TestSubscriber<PayEvent> busEvents = new TestSubscriber<>();
        Subscription subscription = RxBus.defaultBus.toObservable(PayEvent.class).subscribe(busEvents);

        TestSubscriber<WeChatHelper.WxResult> unpaid = new TestSubscriber<>();
        WeChatHelper.getInstance().prepareOrder("prepay-1", 1, "sign", "nonce", "1500000000").subscribe(unpaid);
        deliverWeChatAnswer(WXPayEntryActivity.class);

        // Switched only after the first answer is delivered, so the first order is answered as
        // unpaid and the second as paid.
        WXAPIFactory.setPayPaid(true);
        TestSubscriber<WeChatHelper.WxResult> paid = new TestSubscriber<>();
        WeChatHelper.getInstance().prepareOrder("prepay-2", 1, "sign", "nonce", "1500000000").subscribe(paid);
        deliverWeChatAnswer(WXPayEntryActivity.class);
        subscription.unsubscribe();

        assertFalse(unpaid.getOnNextEvents().get(0).success);
        assertEquals("prepay-1", unpaid.getOnNextEvents().get(0).orderId);
        assertTrue(paid.getOnNextEvents().get(0).success);
        paid.assertCompleted();
        // Payment answers go only to each order's own observable, so none reach the bus as a
        // PayEvent.
        assertTrue(busEvents.getOnNextEvents().isEmpty());
    }
}
