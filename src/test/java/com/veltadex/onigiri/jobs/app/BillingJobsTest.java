/*
 * Runs the billing screens end to end under Robolectric against the server session that Jobs
 * starts for each test, checking purchases, income withdrawal and recharge. Each test opens
 * BillingActivity through billing(child), drives it with clicks and touch events, follows started
 * activities with Jobs.next, and polls with await until background work shows on screen.
 * Server-side truth is then read back through AccountRoutes and OrderRoutes. WXAPIFactory holds
 * static switches (auth code, paid flag) that tests set before the WeChat activity answers, so
 * tearDown must clear them.
 */
package com.veltadex.onigiri.jobs.app;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.fantuan.onigiri.wxapi.WXEntryActivity;
import com.fantuan.onigiri.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.OrderRoutes;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;
import com.veltadex.onigiri.ui.fragment.DrawOutFragment;
import com.veltadex.onigiri.ui.fragment.DrawOutResultFragment;
import com.veltadex.onigiri.wechat.WeChatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private Jobs s;

    /**
     * A fresh Jobs per test resets GroupManager's cached groups and logs in the leader's phone, so
     * group ids from the new server start at 1 again.
     */
    @Before
    public void setUp() throws Exception {
        s = new Jobs("13920000001");
    }

    /**
     * Static WeChat switches are cleared first so a code or paid flag never leaks into the next
     * test; stop then closes activities newest first before shutting the server and resetting
     * groups.
     */
    @After
    public void tearDown() throws Exception {
        WXAPIFactory.setAuthCode(null);
        WXAPIFactory.setPayPaid(false);
        s.stop();
    }

    /**
     * A member's purchase is their spending and the leader's income; the leader binds WeChat
     * from the income screen, withdraws part of it to the fen (a second quick tap sends nothing
     * more) and sees the result page.
     */
    @Test
    public void incomeFromAPurchaseIsWithdrawn() throws Exception {
        String leader = s.session.uid;
        long groupId = GroupRoutes.createGroup(leader, "读书会", 1000).getId();
        String member = Jobs.login("13920000002");
        AccountRoutes.user(member).getStatistics().setCoin(3000);
        // Runs as the member, since Jobs.login left that user as the app's only account; the
        // member's 3000 coins pay for the group.
        GroupManager.getInstance().subscribe(groupId, 30, 1000, null, false).toBlocking().single();
        BillingActivity spending = billing(2);
        RecyclerView purchases = (RecyclerView) spending.findViewById(R.id.list);
        await(() -> purchases.getAdapter().getItemCount() == 2);
        // 3000 coins less the 1000 charged leaves 2000, shown divided by 100 as 20.
        assertEquals("20饭票", ((TextView) spending.findViewById(R.id.balance_value)).getText().toString());

        // Switches back to the leader so the income screen reads the leader's balance.
        Jobs.login("13920000001");
        BillingActivity billing = billing(1);
        RecyclerView income = (RecyclerView) billing.findViewById(R.id.list);
        // the header with the balance, the month and the order
        await(() -> income.getAdapter().getItemCount() == 3 && income.findViewHolderForAdapterPosition(0) != null);
        assertEquals("10", ((TextView) billing.findViewById(R.id.income_value)).getText().toString());

        WXAPIFactory.setAuthCode(AccountRoutes.issueWeixinCode());
        // Row 0 is the header holding the withdraw button; with an auth code set, the WeChat entry
        // activity returns that code instead of a cancel.
        Jobs.tap(income, 0, R.id.draw_out_btn);
        Jobs.next(billing, WXEntryActivity.class);
        await(() -> drawOut(billing) != null && drawOut(billing).getView() != null);
        ((EditText) drawOut(billing).getView().findViewById(R.id.draw_out_value)).setText("4.99");
        View withdraw = drawOut(billing).getView().findViewById(R.id.draw_out_btn);
        // Two quick presses: the request count checked below proves the second one sent no further
        // order.
        press(withdraw);
        press(withdraw);
        FragmentHostActivity result = Jobs.next(billing, FragmentHostActivity.class);
        assertTrue(result.getSupportFragmentManager().getFragments().get(0) instanceof DrawOutResultFragment);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Income of 10.00 minus the 4.99 withdrawn leaves 5.01, stored in fen as 501.
        assertEquals(501, (int) AccountRoutes.user(leader).getStatistics().getMoneyLeft());
        List<OrderResponse> orders = OrderRoutes.orders(leader);
        assertEquals("pop", orders.get(0).getReason());
        assertEquals(499, (int) orders.get(0).getCharge());
        // Counts exact request strings, so exactly one order POST means the second press was
        // ignored.
        assertEquals(1, Collections.frequency(s.session.server.requests(), "POST /mimir/v1/user/" + leader + "/orders"));
        Jobs.click(result, R.id.return_btn);
        assertTrue(result.isFinishing());
    }

    /** A WeChat login cancelled at withdraw leaves withdrawing open: the next tap asks WeChat again. */
    @Test
    public void withdrawAfterACancelledWeChatLoginAsksAgain() throws Exception {
        BillingActivity billing = billing(1);
        RecyclerView income = (RecyclerView) billing.findViewById(R.id.list);
        await(() -> income.findViewHolderForAdapterPosition(0) != null);
        // WeChat answers "cancelled" when no code is set
        Jobs.tap(income, 0, R.id.draw_out_btn);
        Jobs.next(billing, WXEntryActivity.class);
        // Waiting for the cancel toast makes sure the cancelled answer was handled before the
        // retry taps again.
        await(() -> "取消了授权~".equals(ShadowToast.getTextOfLatestToast()));
        WXAPIFactory.setAuthCode(AccountRoutes.issueWeixinCode());
        Jobs.tap(income, 0, R.id.draw_out_btn);
        Jobs.next(billing, WXEntryActivity.class);
        await(() -> drawOut(billing) != null);
    }

    /** A recharge the WeChat stand-in leaves unpaid adds nothing; a paid one adds its coins. */
    @Test
    public void rechargeAddsCoinsOnlyWhenPaid() throws Exception {
        BillingActivity charge = billing(4);
        TextView balance = (TextView) charge.findViewById(R.id.balance_value);
        await(() -> "0".equals(balance.getText().toString()));

        Jobs.click(charge, R.id.charge_20);
        // The pay entry activity must not start answering until the app is waiting on this prepay
        // id, otherwise the answer would be lost.
        awaitPendingPay();
        Jobs.next(charge, WXPayEntryActivity.class);
        await(() -> "取消了支付~".equals(ShadowToast.getTextOfLatestToast()));
        // Both the server and the screen must still show zero after the unpaid attempt.
        assertEquals(0, (int) AccountRoutes.user(s.session.uid).getStatistics().getCoin());
        assertEquals("0", balance.getText().toString());

        WXAPIFactory.setPayPaid(true);
        Jobs.click(charge, R.id.charge_50);
        // WeChat's server reports the payment before WeChat answers the app
        OrderRoutes.notifyPaid(awaitPendingPay());
        Jobs.next(charge, WXPayEntryActivity.class);
        await(() -> "50".equals(balance.getText().toString()));
        assertEquals("支付成功~", ShadowToast.getTextOfLatestToast());
        // The 50 shown on screen is 5000 coins on the server, the same divide-by-100 as the
        // spending balance.
        assertEquals(5000, (int) AccountRoutes.user(s.session.uid).getStatistics().getCoin());
    }

    /**
     * Waits until the app, on its io thread, holds the last prepay order for WeChat's answer, and returns its id. The
     * WeChat stand-in asks for the answer at once, before prepareOrder has registered the order; the real WeChat
     * answers only after its user pays.
     */
    private static String awaitPendingPay() throws Exception {
        // pendingPays is private, so reflection reads the map on the WeChatHelper singleton.
        Field field = WeChatHelper.class.getDeclaredField("pendingPays");
        field.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) field.get(WeChatHelper.getInstance());
        List<String> prepays = OrderRoutes.prepayIds();
        // The prepay list is refetched on every poll because the order may be created after
        // polling starts; an empty list keeps waiting.
        await(() -> {
            prepays.clear();
            prepays.addAll(OrderRoutes.prepayIds());
            Pair<?, ?> order = prepays.isEmpty() ? null : (Pair<?, ?>) pending.get(prepays.get(prepays.size() - 1));
            // A subject with observers means the app has subscribed for WeChat's answer, which is
            // the point at which answering is safe.
            return order != null && ((PublishSubject<?>) order.first).hasObservers();
        });
        return prepays.get(prepays.size() - 1);
    }

    /**
     * Goes through Jobs.launch so the controller is recorded and closed in tearDown.
     */
    private static BillingActivity billing(int child) {
        return Jobs.launch(BillingActivity.class,
                BillingActivity.createIntent(RuntimeEnvironment.getApplication(), child));
    }

    /** A finger's tap on the view (down and up at its centre), which a disabled view ignores. */
    private static void press(View view) {
        // Coordinates are relative to the view itself, unlike Jobs.tap, which targets a list child
        // in list coordinates; the up event comes 50 ms after the down.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click handlers posted by the touch sequence before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first DrawOutFragment found, or null until the activity has added one, which
     * callers poll for with await.
     */
    private static DrawOutFragment drawOut(BillingActivity billing) {
        for (Fragment f : billing.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawOutFragment) {
                return (DrawOutFragment) f;
            }
        }
        return null;
    }
}
