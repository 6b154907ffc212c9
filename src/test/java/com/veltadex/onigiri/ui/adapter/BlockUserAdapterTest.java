/*
 * Checks that a blocked-member row shows the nickname and formatted block time, and that its
 * unblock button posts one BlockUserEvent on the default bus. That event should carry block false,
 * the member's uid and group id, and the row position. The list is measured and laid out at a
 * fixed size so that its rows are bound and their views can be found.
 */
package com.veltadex.onigiri.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.BlockUserEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class BlockUserAdapterTest {

    /**
     * Sets the same uid on the member and on its nested user, with group 7 and a block time with a
     * +08:00 offset, which the row shows as date and minute.
     */
    private static MemberUserResponse member(String uid, String nickname) {
        SimpleUser user = new SimpleUser();
        user.setUid(uid);
        user.setNickname(nickname);
        MemberUserResponse member = new MemberUserResponse();
        member.setUid(uid);
        member.setGroupId(7L);
        member.setJailAt("2017-03-05T10:20:00.000+08:00");
        member.setUser(user);
        return member;
    }

    @Test
    public void unblockPostsTheMembersUnblockRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BlockUserAdapter adapter = new BlockUserAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItems(Arrays.asList(member("u1", "阿一"), member("u2", "阿二")));
        // RecyclerView creates view holders only when it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        final List<BlockUserEvent> events = new ArrayList<>();
        // Subscribes before the click. The default bus gets a fresh PublishSubject for each test,
        // so only events posted after subscribing arrive.
        Subscription subscription = RxBus.defaultBus.toObservable(BlockUserEvent.class)
                .subscribe(new Action1<BlockUserEvent>() {
                    @Override
                    public void call(BlockUserEvent event) {
                        events.add(event);
                    }
                });
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阿二", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("禁言时间：2017.03.05 10:20", ((TextView) row.findViewById(R.id.block_time)).getText().toString());
        row.findViewById(R.id.unblock).performClick();
        // Unsubscribing straight after the click works because the assertions expect the event to
        // have been delivered during performClick.
        subscription.unsubscribe();

        assertEquals(1, events.size());
        BlockUserEvent event = events.get(0);
        assertFalse(event.block);
        assertEquals("u2", event.uid);
        assertEquals(Long.valueOf(7L), event.groupId);
        // Position 1 is the second row, the member with uid u2.
        assertEquals(1, event.position);
    }
}
