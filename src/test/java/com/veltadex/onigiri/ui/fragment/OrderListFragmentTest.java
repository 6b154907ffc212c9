/*
 * Opens the billing screen against a stub server and checks the purchases tab of its consumption
 * page. The tab must ask for order list page 1 with a limit of 20 and the reason subscribe, then
 * show the two returned orders under one month divider. setUp registers the order route, starts
 * the server, refreshes the API base URL, sets the application context and logs a stub session in.
 * tearDown logs out before stopping the server.
 */
package com.veltadex.onigiri.ui.fragment;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.BillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private StubServer server;
    /** "reason limit page" of every order list request. */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.authorized("GET", "/mimir/v1/user/([^/]+)/orders", new StubServer.Handler() {
            @Override
            public okhttp3.mockwebserver.MockResponse handle(StubServer.Call call) {
                // Runs on the server's thread while the test reads queries on the main thread,
                // which is why the list is synchronized.
                queries.add(call.query("reason") + " " + call.query("limit") + " " + call.query("page"));
                // The two orders fall in the same month, and the header reports one page in total.
                return StubServer.json(Arrays.asList(order(1), order(2))).setHeader("X-Total-Page", "1");
            }
        });
        server.start();
        ApiNetManager.getInstance().refreshBaseUrl();
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        StubSession.login("13812340001");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void purchasesTabAsksForOnePageAndListsItByMonth() throws Exception {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class,
                BillingActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();

        // the list starts loading 200 ms after its views are set up
        await(() -> purchasesTab(activity) != null && purchasesTab(activity).adapter.getItemCount() == 3);
        OrderListFragment purchases = purchasesTab(activity);

        // limit before page, as OrderApi takes them
        assertTrue(queries + " " + server.requests(), queries.contains("subscribe 20 1"));
        // The count is read again through the view, so the list on screen, not only the fragment's
        // adapter field, must hold the three rows.
        RecyclerView list = (RecyclerView) purchases.getView().findViewById(R.id.list);
        // one month divider and the two orders
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Walks the activity's fragments to the ConsumptionFragment, then its child tabs, and picks
     * the OrderListFragment whose mode argument is 1. It returns null until that tab has been
     * added, which is why the await condition checks for null first.
     */
    private static OrderListFragment purchasesTab(BillingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsumptionFragment) {
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    if (tab instanceof OrderListFragment && tab.getArguments().getInt("mode") == 1) {
                        return (OrderListFragment) tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds an outgoing subscribe order whose charge is 100 times the id and whose creation day
     * is the id, so ids must stay between 1 and 9 to give a valid two-digit day; order(2) charges
     * 200.
     */
    private static OrderResponse order(int id) {
        OrderResponse order = new OrderResponse();
        order.setId(id);
        order.setCharge(100 * id);
        order.setFlow("out");
        order.setReason("subscribe");
        order.setStatus("success");
        order.setCreatedAt("2026-12-0" + id + "T10:00:00Z");
        return order;
    }
}
