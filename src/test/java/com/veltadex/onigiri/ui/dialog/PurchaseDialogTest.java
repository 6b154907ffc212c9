/*
 * Shows PurchaseDialog against a stub backend and checks the price rows built from the group's
 * charge quote, and what the purchase listener receives. setUp registers the charge route, logs in
 * and creates a group with price 1000. showPrices opens the dialog on a fresh activity, records
 * each purchase into purchases, and polls the main looper until the price list has rows. Tests
 * then read the text of each row's clickable button and click one tier.
 */
package com.veltadex.onigiri.ui.dialog;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.group.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    private StubServer server;
    private GroupResponse group;
    /**
     * Each entry is {days, price}, added by the listener in click order.
     */
    private final List<int[]> purchases = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // The backend's quote for the four tiers of the group's monthly price.
        server.authorized("GET", "/mimir/v1/group/(\\d+)/charge", c -> {
            Map<String, Integer> charge = new LinkedHashMap<>();
            charge.put("30", group.getPrice());
            // With price 1000, the tiers are 30→1000, 90→2700, 180→4800 and 360→8400.
            // LinkedHashMap keeps this order in the JSON.
            charge.put("90", group.getPrice() * 27 / 10);
            charge.put("180", group.getPrice() * 48 / 10);
            charge.put("360", group.getPrice() * 84 / 10);
            return StubServer.json(charge);
        });
        ApiNetManager.getInstance().refreshBaseUrl();
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        StubSession.login("13900000001");
        // The price is in hundredths of a yuan: 1000 shows as 10 and 2700 as 27.
        group = GroupRoutes.createGroup("leader-1", "读书会", 1000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Shows the dialog for the group and waits until the charge has filled the price list. */
    private LinearLayout showPrices() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PurchaseDialog dialog = PurchaseDialog.newInstance(group.getId());
        dialog.setPurchaseListener(new PurchaseDialog.PurchaseListener() {
            @Override
            public void onPurchase(DialogFragment d, GroupInfo groupInfo, int days, int price) {
                purchases.add(new int[]{days, price});
            }

            @Override
            public void onClose(DialogFragment d) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "purchase");
        // The charge arrives asynchronously, so the wait ends only once the list view exists and
        // has at least one child.
        await(() -> dialog.findView(R.id.price_list) != null
                && dialog.<LinearLayout>findView(R.id.price_list).getChildCount() > 0);
        return dialog.findView(R.id.price_list);
    }

    /** The row's price button: the clickable text of the row (it takes the row's id). */
    private static TextView priceButton(View view) {
        // A depth-first search that returns the first clickable TextView found in the row, or null
        // if there is none.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView button = priceButton(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private static String price(LinearLayout prices, int row) {
        return priceButton(prices.getChildAt(row)).getText().toString();
    }

    @Test
    public void offersTheGroupsPricesAndAsksToPayForTheChosenTier() throws Exception {
        LinearLayout prices = showPrices();

        assertEquals(4, prices.getChildCount());
        assertEquals("10元", price(prices, 0));
        assertEquals("27元", price(prices, 1));
        assertEquals("84元", price(prices, 3));
        // Row 1 is the 90-day tier, so the listener should receive 90 days and 2700.
        priceButton(prices.getChildAt(1)).performClick();
        assertEquals(1, purchases.size());
        assertArrayEquals(new int[]{90, 2700}, purchases.get(0));
    }

    @Test
    public void anAnnualOnlyGroupOffersTheYearAlone() throws Exception {
        // Subscribe type 1 should leave only the 360-day tier, shown as one row labelled for a
        // yearly purchase and charged 8400.
        group.setSubscribeType(1);
        LinearLayout prices = showPrices();

        assertEquals(1, prices.getChildCount());
        assertEquals("包年购买", price(prices, 0));
        priceButton(prices.getChildAt(0)).performClick();
        assertArrayEquals(new int[]{360, 8400}, purchases.get(0));
    }
}
