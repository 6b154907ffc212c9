/*
 * Checks that toggling the footer on an adapter holding two notifications notifies only real
 * changes, each at position 2, just after the last notification.
 */
package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.veltadex.onigiri.api.model.mimir.NotificationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdapterTest {

    @Test
    public void theFooterRowIsNotifiedWhereItGoesAndComes() {
        NotificationAdapter adapter = new NotificationAdapter();
        adapter.setNotifications(Arrays.asList(new NotificationResponse(), new NotificationResponse()));
        final List<String> notified = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("inserted " + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified.add("removed " + start);
            }
        });

        // As the expected list shows, the first call notifies nothing, so the footer already
        // counts as shown. Hiding it then removes row 2, and showing it again inserts row 2.
        adapter.setFooterShown(true);
        adapter.setFooterShown(false);
        adapter.setFooterShown(true);
        assertEquals(Arrays.asList("removed 2", "inserted 2"), notified);
        // Two notifications plus the footer row.
        assertEquals(3, adapter.getItemCount());
    }
}
