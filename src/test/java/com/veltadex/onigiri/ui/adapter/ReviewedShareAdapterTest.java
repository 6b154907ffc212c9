/*
 * Checks which notifications ReviewedShareAdapter sends when pages are appended, recording full
 * refreshes with the item count and range inserts with their start and size.
 */
package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.veltadex.onigiri.api.model.mimir.ShareRepItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewedShareAdapterTest {

    @Test
    public void appendedPagesAreNotifiedAfterTheHeaderAndInPlaceOfTheEmptyRow() {
        // The adapter is built with null for its constructor argument.
        final ReviewedShareAdapter adapter = new ReviewedShareAdapter(null);
        final List<String> notified = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified.add("all " + adapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("inserted " + start + "+" + count);
            }
        });

        // the header and the empty row, then the first share in the empty row's place
        adapter.appendItems(Arrays.asList(new ShareRepItem()));
        adapter.appendItems(Arrays.asList(new ShareRepItem(), new ShareRepItem()));
        // The first page triggers a full refresh ending with two rows, the header and the first
        // share. The second page is inserted as a range of two starting at position 2, right after
        // those rows.
        assertEquals(Arrays.asList("all 2", "inserted 2+2"), notified);
    }
}
