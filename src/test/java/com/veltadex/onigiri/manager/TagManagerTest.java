/*
 * Checks TagManager against the session server with a logged-in StubSession user. A created tag
 * appears in its group's list until it is deleted, and both changes are announced as TagEvents on
 * RxBus. A second tag with the same name in the same group is refused with 400. TagRoutes exposes
 * the server's tag store, so results are checked there as well as through the manager.
 */
package com.veltadex.onigiri.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.TagEvent;
import com.veltadex.onigiri.stub.TagRoutes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = StubSession.start("13900000002");
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void createdTagIsListedUntilDeleted() {
        final List<TagEvent> events = new ArrayList<>();
        // Subscribed before the create and dropped after the delete, so exactly those two events
        // are caught.
        Subscription s = RxBus.defaultBus.toObservable(TagEvent.class).subscribe(events::add);
        TagManager tags = TagManager.getInstance();

        TagResponse created = tags.createTag(7, "读书").toBlocking().single();
        List<TagResponse> listed = tags.getGroupTags(7).toBlocking().single();
        assertEquals(1, listed.size());
        assertEquals("读书", listed.get(0).getName());
        // Asserts the list's concrete type, not just its contents.
        assertTrue(listed instanceof ArrayList);

        tags.deleteTag(7, created.getId()).toBlocking().single();
        s.unsubscribe();
        assertTrue(tags.getGroupTags(7).toBlocking().single().isEmpty());
        // Checked on the server store too, so the deletion is not just local to the manager.
        assertTrue(TagRoutes.tags(7).isEmpty());
        assertEquals(2, events.size());
        assertTrue(events.get(0).add);
        // The delete event carries the group id and the deleted tag's id.
        assertEquals(7, events.get(1).groupId);
        assertEquals((int) created.getId(), events.get(1).id);
    }

    @Test
    public void duplicateNameIsRefused() {
        TagManager.getInstance().createTag(8, "读书").toBlocking().single();
        try {
            TagManager.getInstance().createTag(8, "读书").toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
        // The refused request left only the first tag in the store.
        assertEquals(1, TagRoutes.tags(8).size());
    }
}
