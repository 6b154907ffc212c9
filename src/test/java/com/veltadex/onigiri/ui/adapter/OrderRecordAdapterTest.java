/*
 * Checks the row types the order list builds: an income header, a month divider before the first
 * order of each month, and order rows. This holds across an appended page and a later replace.
 * kinds concatenates each row's view type as one digit.
 */
package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordAdapterTest {

    /**
     * Every order has the same charge, so only the creation time affects the rows.
     */
    private static OrderResponse order(String createdAt) {
        OrderResponse order = new OrderResponse();
        order.setCreatedAt(createdAt);
        order.setCharge(100);
        return order;
    }

    private static String kinds(OrderRecordAdapter adapter) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            kinds.append(adapter.getItemViewType(i));
        }
        return kinds.toString();
    }

    @Test
    public void eachMonthGetsOneDividerAcrossPagesAndRefreshes() {
        OrderRecordAdapter adapter = new OrderRecordAdapter();
        adapter.setUser(new UserResponse());
        adapter.replaceOrders(Arrays.asList(order("2017-03-20T10:00:00.000+08:00"),
                order("2017-03-02T10:00:00.000+08:00")));
        // The next page continues March, then opens February.
        adapter.appendOrders(Arrays.asList(order("2017-03-01T10:00:00.000+08:00"),
                order("2017-02-28T10:00:00.000+08:00")));
        // Reading the digits, 1 is the header, 3 a divider and 2 an order. The first page gives a
        // header, a divider and two orders. The appended page's first order joins the same month
        // without a new divider, then a divider opens the earlier month for the last order.
        assertEquals("1322232", kinds(adapter));

        // A refresh keeps the income header and starts the months again.
        adapter.replaceOrders(Arrays.asList(order("2017-03-20T10:00:00.000+08:00")));
        // Replacing forgets the months seen before: only the header, one divider and one order
        // remain.
        assertEquals("132", kinds(adapter));
    }
}
