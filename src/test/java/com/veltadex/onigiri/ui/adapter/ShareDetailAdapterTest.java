package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.veltadex.onigiri.api.model.mimir.ReplyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailAdapterTest {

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
        adapter.insertReplies(0, page(4, 5));

        List<Integer> ids = new ArrayList<>();
        for (ReplyResponse reply : adapter.getReplies()) {
            ids.add(reply.getId());
        }
        assertEquals(Arrays.asList(4, 5, 6, 7), ids);
        assertEquals(Integer.valueOf(4), adapter.getReplyId("up"));
        assertEquals(Integer.valueOf(7), adapter.getReplyId("down"));
    }
}
