/*
 * Drives a group's tag screens through Robolectric, with the logged-in user leading the group, and
 * checks both the views and the tags the server holds. Each test gets its own TopicSession, made
 * before it and stopped after it. The first test goes from the group's home, through the title
 * popup, to TagActivity. There it adds, renames and deletes tags, then posts a tagged and an
 * untagged topic and filters a reopened home by the tag that is left. The second test recreates
 * TagActivity while the rename dialog is open. row and name read the tags field, so it must hold
 * the current TagActivity first.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.manager.TagManager;
import com.veltadex.onigiri.stub.TagRoutes;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.activity.TagActivity;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.dialog.DeleteConfirmDialog;
import com.veltadex.onigiri.ui.dialog.TagInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The leader manages the group's tags; the group's topics are filtered by one. */
@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

    private TopicSession s;
    /**
     * Set by each test before row or name is called, and set again after the activity is
     * recreated, because both helpers look up the tag list through it.
     */
    private TagActivity tags;

    @Before
    public void setUp() throws Exception {
        // true makes the logged-in user the leader of the new group rather than a member who joins
        // it.
        s = new TopicSession("13700000013", true);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    private View row(String name) {
        // findText only matches text views that are shown, so a row that is hidden or not laid out
        // reads as null.
        return TopicSession.findText(tags.findViewById(R.id.taglist), name);
    }

    /** Types the name in the tag dialog and submits it. */
    private void name(String name) throws Exception {
        // dialog waits until the dialog is showing, since the click that opens it may still be
        // pending on the main looper.
        TagInputDialog input = TopicSession.dialog(tags, TagInputDialog.class);
        TopicSession.pause(400); // the keyboard comes up
        EditText text = (EditText) input.getDialog().findViewById(R.id.edit_text);
        text.setText(name);
        input.getDialog().findViewById(R.id.send).performClick();
        // Returns only once a row shows the new name, so the next position-based lookup sees the
        // refreshed list; a rename counts as done the same way.
        await(() -> row(name) != null);
    }

    /**
     * Reads the group's tags straight from TagRoutes, apart from the app's views, in the order
     * TagRoutes returns them.
     */
    private List<String> serverTags() {
        List<String> names = new ArrayList<>();
        for (TagResponse tag : TagRoutes.tags(s.groupId)) {
            names.add(tag.getName());
        }
        return names;
    }

    @Test
    public void tagsAreAddedRenamedAndDeletedThenFilterTheGroupsTopics() throws Exception {
        ShareListActivity home = Robolectric.buildActivity(ShareListActivity.class,
                ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup().get();
        // The bottom button being shown is the sign that the group's home has loaded.
        await(() -> home.findViewById(R.id.bottom_btn).isShown());
        // the title opens the tag list, whose last entry manages them
        home.findViewById(R.id.toolbar_title).performClick();
        // The title click opened a popup, and Robolectric keeps the latest one so its content can
        // be reached.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.manage_tag).performClick();
        // The manage entry only records a started activity, so TagActivity is built here from that
        // intent.
        Intent manage = shadowOf(home).getNextStartedActivity();
        tags = Robolectric.buildActivity(TagActivity.class, manage).setup().get();
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.taglist);
        // With no tags yet the list has one entry, the add row at position 0.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_tag_add).performClick();
        name("摘抄");
        // With one tag, the add row has moved to position 1, after the tag.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_tag_add).performClick();
        name("杂谈");
        // Position 1 now holds the second tag, which is renamed and then deleted, leaving only the
        // first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_edit).performClick();
        name("闲聊");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_delete).performClick();
        // Deletion goes through a confirm dialog and takes effect on its positive button.
        TopicSession.tap(tags, DeleteConfirmDialog.class, R.id.buttonPositive);
        await(() -> row("闲聊") == null);
        // The server holding just the first tag shows that the add, rename and delete all reached
        // it.
        assertEquals(Collections.singletonList("摘抄"), serverTags());

        // post(String) sets no tags, so the tagged topic's request is built here; the second topic
        // has none, and filtering must hide it.
        ShareRequest tagged = new ShareRequest();
        tagged.setText("一段摘抄");
        tagged.setContentType("text");
        tagged.setTags(Collections.singletonList("摘抄"));
        s.post(tagged);
        s.post("随便说说");

        // the group's home, opened again, filters its topics by the tag
        ShareListActivity again = Robolectric.buildActivity(ShareListActivity.class,
                ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup().get();
        RecyclerView topics = (RecyclerView) again.findViewById(R.id.share_list);
        ShareListAdapter rows = (ShareListAdapter) topics.getAdapter();
        // Waiting for the untagged topic confirms the list has loaded before the filter is
        // applied.
        await(() -> PostShareJobsTest.row(rows, "随便说说") != null);
        again.findViewById(R.id.toolbar_title).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This is a new popup from the second home, and its tags sit under tag_list.
        RecyclerView tagList = (RecyclerView) popup.getContentView().findViewById(R.id.tag_list);
        await(() -> TopicSession.findText(tagList, "摘抄") != null);
        // The popup's list takes taps by touch, so touch sends a finger down and up through the
        // RecyclerView.
        TopicSession.touch(TopicSession.findText(tagList, "摘抄"));
        // Filtering is done when the tagged topic shows and the untagged one is gone.
        await(() -> PostShareJobsTest.row(rows, "一段摘抄") != null
                && PostShareJobsTest.row(rows, "随便说说") == null);
    }

    /** Turning the phone while a tag is being renamed keeps the dialog with the tag's name. */
    @Test
    public void theRenameDialogOutlivesTurningThePhone() throws Exception {
        // The tag is created through TagManager, bypassing the UI, and blocked on so it exists
        // before the screen loads.
        TagManager.getInstance().createTag(s.groupId, "摘抄").toBlocking().single();
        ActivityController<TagActivity> screen = Robolectric.buildActivity(TagActivity.class,
                TagActivity.newIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup();
        tags = screen.get();
        await(() -> row("摘抄") != null);
        ((RecyclerView) tags.findViewById(R.id.taglist)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tag_edit).performClick();
        // Only waits for the dialog to show before the activity is recreated.
        TopicSession.dialog(tags, TagInputDialog.class);

        // recreate destroys the activity and builds a new one, so the dialog seen afterwards is
        // the one the fragment manager restored.
        screen.recreate();
        // The earlier instance is destroyed, so tags must point at the new one.
        tags = screen.get();
        EditText text = (EditText) TopicSession.dialog(tags, TagInputDialog.class).getDialog().findViewById(R.id.edit_text);
        // The restored dialog still holds the name of the tag being renamed.
        assertEquals("摘抄", text.getText().toString());
        // The controller's activity is torn down here, because tearDown only stops the session.
        screen.pause().stop().destroy();
    }
}
