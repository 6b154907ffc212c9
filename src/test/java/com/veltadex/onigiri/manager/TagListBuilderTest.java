/*
 * Checks how TagListBuilder turns tag lists into view states. setTags adds one extra entry with no
 * tag after the tags, and selectedTags is keyed by position but follows the tag when the list is
 * set again. Toggling the tagless entry reports it to the listener instead of selecting it. A
 * pending tag becomes selected only once it appears in the list.
 */
package com.veltadex.onigiri.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.model.TagViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagListBuilderTest {

    private static TagResponse tag(int id, String name) {
        TagResponse tag = new TagResponse();
        tag.setId(id);
        tag.setName(name);
        return tag;
    }

    @Test
    public void selectionFollowsTheTagWhenTagsAreSetAgain() {
        TagListBuilder builder = new TagListBuilder();
        List<TagViewState> states = builder.setTags(new ArrayList<>(Arrays.asList(tag(1, "a"), tag(2, "b"))));
        assertEquals(3, states.size());
        // Two tags give three states, and the third holds no tag.
        assertNull(states.get(2).getTagResponse());

        // Position 1 is tag b, id 2.
        builder.toggleTag(1, states.get(1).getTagView());
        states = builder.setTags(new ArrayList<>(Arrays.asList(tag(3, "c"), tag(1, "a"), tag(2, "b"))));

        // After reordering to c, a, b, the selection has moved with id 2 from position 1 to
        // position 2.
        assertEquals(1, builder.selectedTags.size());
        assertEquals(2, (int) builder.selectedTags.get(2).getId());
        assertTrue(states.get(2).getTagView().selected);
        // Toggling the same position again clears the selection and the view flag.
        builder.toggleTag(2, states.get(2).getTagView());
        assertTrue(builder.selectedTags.isEmpty());
        assertFalse(states.get(2).getTagView().selected);
    }

    @Test
    public void addEntryIsReportedNotSelected() {
        TagListBuilder builder = new TagListBuilder();
        final List<TagViewState> reported = new ArrayList<>();
        builder.setListener(reported::add);
        List<TagViewState> states = builder.setTags(new ArrayList<>(Arrays.asList(tag(1, "a"))));

        // With one tag, position 1 is the tagless entry.
        builder.toggleTag(1, states.get(1).getTagView());

        assertEquals(1, reported.size());
        assertNull(reported.get(0).getTagResponse());
        assertTrue(builder.selectedTags.isEmpty());
    }

    @Test
    public void pendingTagIsSelectedOnceListed() {
        TagListBuilder builder = new TagListBuilder();
        builder.setTags(new ArrayList<>(Arrays.asList(tag(1, "a"))));
        // Tag 5 is not in the list yet, so applying the pending selection selects nothing.
        builder.setPendingTag(tag(5, "new"));
        builder.applyPendingSelection();
        assertTrue(builder.selectedTags.isEmpty());

        builder.setTags(new ArrayList<>(Arrays.asList(tag(1, "a"), tag(5, "new"))));
        builder.applyPendingSelection();
        // Tag 5 now sits at position 1 and is selected there.
        assertEquals(5, (int) builder.selectedTags.get(1).getId());
    }
}
