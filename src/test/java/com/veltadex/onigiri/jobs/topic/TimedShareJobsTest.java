/*
 * Checks PostShareActivity's draft keeping and the timed-topic flow in a group led by the
 * logged-in user, asserting against ShareRoutes and GroupManager. Each test gets a fresh
 * TopicSession, and stopping it clears the ShareManager and FlyingItemManager singletons so drafts
 * and cards don't carry over to the next test. The first test abandons a post screen and reopens
 * it. The second schedules a topic with the time picker, follows the started intent to the timed
 * list and sends the topic now. The third posts a timed topic directly, then edits and deletes it
 * from that list. Server topic ids start from 1 in each test, and the tests read topic 1 by that
 * id.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.FragmentHostActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;
import com.veltadex.onigiri.ui.dialog.TimePickerDialog;
import com.veltadex.onigiri.ui.fragment.TimedShareListFragment;
import com.veltadex.onigiri.util.DateTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An unsent draft comes back; a timed topic is scheduled, then sent now, edited or deleted. */
@RunWith(RobolectricTestRunner.class)
public class TimedShareJobsTest {

    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000004", true);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    /**
     * Each call builds and sets up a new activity, so text it shows on opening comes from a kept
     * draft, not from an earlier instance.
     */
    private ActivityController<PostShareActivity> postScreen() {
        return Robolectric.buildActivity(PostShareActivity.class,
                PostShareActivity.newCreateShareIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup();
    }

    @Test
    public void anUnsentTopicIsKeptAsADraftUntilItIsSent() throws Exception {
        ActivityController<PostShareActivity> first = postScreen();
        ((EditText) first.get().findViewById(R.id.edit_text)).setText("写了一半");
        // Destroying the screen without sending is what leaves the text behind as a draft.
        first.pause().stop().destroy();

        ActivityController<PostShareActivity> again = postScreen();
        EditText text = (EditText) again.get().findViewById(R.id.edit_text);
        // The new screen opens holding the abandoned text.
        assertEquals("写了一半", text.getText().toString());
        text.setText("写完了");
        again.get().findViewById(R.id.send).performClick();
        // Sending closes the screen once it is done, so waiting on isFinishing puts the teardown
        // after the send.
        await(again.get()::isFinishing);
        again.pause().stop().destroy();

        // A third screen opens empty, so sending discarded the draft.
        assertEquals("", ((EditText) postScreen().get().findViewById(R.id.edit_text)).getText().toString());
        // Id 1 is the first topic this test's server stores; the send may still be in flight,
        // hence the wait.
        await(() -> ShareRoutes.topic(1) != null);
        assertEquals("写完了", ShareRoutes.topic(1).getText());
    }

    @Test
    public void aTimedTopicWaitsInItsListUntilSentNow() throws Exception {
        PostShareActivity post = postScreen().get();
        ((EditText) post.findViewById(R.id.edit_text)).setText("明早发布");
        // Turning on the appointment switch opens the time picker dialog.
        post.findViewById(R.id.appointment_switch).performClick();
        TimePickerDialog picker = TopicSession.dialog(post, TimePickerDialog.class);
        // tomorrow, 9:30
        ((WheelPicker) picker.getDialog().findViewById(R.id.date_picker)).setSelectedItemPosition(1);
        ((WheelPicker) picker.getDialog().findViewById(R.id.hour_picker)).setSelectedItemPosition(9);
        ((WheelPicker) picker.getDialog().findViewById(R.id.minute_picker)).setSelectedItemPosition(30);
        // Confirm applies the picked date, hour and minute to the post before it is sent.
        picker.getDialog().findViewById(R.id.confirm).performClick();
        post.findViewById(R.id.send).performClick();
        await(post::isFinishing);

        // the timed topics of the group open next
        Intent next = shadowOf(post).getNextStartedActivity();
        // After a timed send, the screen starts a FragmentHostActivity instead of just closing.
        assertEquals(FragmentHostActivity.class.getName(), next.getComponent().getClassName());
        await(() -> ShareRoutes.topic(1) != null);
        // The topic is stored as id 1, yet the group's first page of 20 shares is empty, so the
        // timed topic is held out of the group's list.
        assertTrue(GroupManager.getInstance().getGroupShares(s.groupId, 1, 20, null).toBlocking().single().body().isEmpty());
        // The host is built from the recorded intent, so it carries the fragment and arguments the
        // post screen chose.
        FragmentHostActivity timed = Robolectric.buildActivity(FragmentHostActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) timed.findViewById(R.id.list);
        await(() -> TopicSession.findText(list, "明早发布") != null);

        // The more button sits in a list row, and rows take taps by touch.
        TopicSession.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_holder));
        // The menu item is awaited first, then looked up again to be clicked.
        await(() -> TopicSession.dialogText(timed, BottomListMenuDialog.class, "现在发送") != null);
        TopicSession.dialogText(timed, BottomListMenuDialog.class, "现在发送").performClick();
        // Sending now empties the timed list, and the group's first page then holds exactly one
        // share.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, GroupManager.getInstance().getGroupShares(s.groupId, 1, 20, null).toBlocking().single().body().size());
    }

    @Test
    public void aTimedTopicIsEditedThenDeletedFromItsList() throws Exception {
        ShareRequest request = new ShareRequest();
        request.setText("原来的预约");
        request.setContentType("text");
        request.setShareType("share");
        // The publish time is one day ahead: 24L × 3600 × 1000 = 86,400,000 ms added to now, in
        // ISO 8601.
        request.setPublishedAt(DateTimeUtils.formatIso8601(System.currentTimeMillis() + 24L * 3600 * 1000));
        // Posted through ShareManager as the logged-in user; the returned id is kept for reading
        // the server's copy.
        int id = s.post(request).getId();
        // The timed list is opened directly, with the arguments TimedShareListFragment.newInstance
        // builds for the group.
        FragmentHostActivity timed = Robolectric.buildActivity(FragmentHostActivity.class, FragmentHostActivity.newIntent(
                RuntimeEnvironment.getApplication(), TimedShareListFragment.class,
                TimedShareListFragment.newInstance(s.groupId).getArguments())).setup().get();
        RecyclerView list = (RecyclerView) timed.findViewById(R.id.list);
        await(() -> TopicSession.findText(list, "原来的预约") != null);

        TopicSession.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_holder));
        TopicSession.dialogText(timed, BottomListMenuDialog.class, "编辑").performClick();
        // Edit starts the post screen for a result, and that screen is built here from the
        // recorded intent.
        PostShareActivity edit = Robolectric.buildActivity(PostShareActivity.class,
                shadowOf(timed).getNextStartedActivityForResult().intent).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.edit_text);
        // The edit screen opens filled with the topic's current text.
        assertEquals("原来的预约", text.getText().toString());
        text.setText("改过的预约");
        edit.findViewById(R.id.send).performClick();
        // The edit is done when the server's copy under the same id carries the new text.
        await(() -> "改过的预约".equals(ShareRoutes.topic(id).getText()));

        // Row 0 is used again, since the timed list still holds its one topic.
        TopicSession.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_holder));
        // Delete here needs no confirm dialog; the row leaves the list and the server drops the
        // id.
        TopicSession.dialogText(timed, BottomListMenuDialog.class, "删除").performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertNull(ShareRoutes.topic(id));
    }
}
