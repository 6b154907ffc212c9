/*
 * Checks that ShareDetailAdapter adds each reply only once when pages overlap, keeps its up and
 * down reply cursors at the first and last ids, and sends notifications whose sum always matches
 * getItemCount. rowsNotified starts from the current count and follows every change notification,
 * so any missed or extra notification makes its total drift from the real count.
 */
package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailAdapterTest {

    /**
     * Builds replies with only their ids set, which is all that deduplication and the cursors use.
     */
    private static List<ReplyResponse> page(int... ids) {
        List<ReplyResponse> replies = new ArrayList<>();
        for (int id : ids) {
            ReplyResponse reply = new ReplyResponse();
            reply.setId(id);
            replies.add(reply);
        }
        return replies;
    }

    @Test
    public void overlappingPagesAddEachReplyOnceAndMoveTheCursors() {
        ShareDetailAdapter adapter = new ShareDetailAdapter(null);
        adapter.addReplies(page(5, 6));
        adapter.addReplies(page(6, 7));
        // Inserting at the front with id 5 already present should add only id 4.
        adapter.insertReplies(0, page(4, 5));

        List<Integer> ids = new ArrayList<>();
        for (ReplyResponse reply : adapter.getReplies()) {
            ids.add(reply.getId());
        }
        assertEquals(Arrays.asList(4, 5, 6, 7), ids);
        // The up cursor is the first reply's id and the down cursor is the last one's.
        assertEquals(Integer.valueOf(4), adapter.getReplyId("up"));
        assertEquals(Integer.valueOf(7), adapter.getReplyId("down"));
    }

    /** Follows the adapter's notifications and keeps the row count they add up to. */
    private static int[] rowsNotified(final ShareDetailAdapter adapter) {
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full refresh resets the total to the real count; range inserts and removes
                // then adjust it by their size.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    @Test
    public void theReplyCountRowIsNotifiedAsItComesAndGoes() {
        ShareDetailAdapter adapter = new ShareDetailAdapter(null);
        ShareCard card = new ShareCard();
        card.setGroupId(1L);
        card.setStatistics(new ShareStatistics());
        // The card reports one reply, and with no replies loaded the adapter shows one row.
        card.getStatistics().setReplyCount(1);
        adapter.setCard(card);
        int[] rows = rowsNotified(adapter);

        adapter.addReplies(page(5));
        // Adding one reply brings in the reply-count row and the reply, going from 1 row to 3, and
        // the notifications must add up to the same 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, rows[0]);
        // Removing the only reply takes the reply-count row away with it, back to 1.
        adapter.removeReply(5);
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, rows[0]);
        // Hiding and showing the top again should leave the count at 1 and keep the notified total
        // in step.
        adapter.setShowTop(false);
        adapter.setShowTop(true);
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, rows[0]);
    }
}
