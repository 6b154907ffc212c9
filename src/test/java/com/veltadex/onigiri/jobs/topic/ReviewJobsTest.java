/*
 * One Robolectric test follows a topic held for review from the moment it is posted until it is
 * shown. Text containing ShareRoutes.REVIEW_WORDS is posted from the group's home screen. The
 * notice dialog that follows leads to ReviewListActivity, and the topic then appears there and in
 * ReviewShareDetailActivity but not in the group's published topics. Robolectric only records
 * activities that are started, so the test builds each next screen from the intent that the
 * previous one recorded.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ReviewListActivity;
import com.veltadex.onigiri.ui.activity.ReviewShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.dialog.SimpleConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic held for review brings the notice; the topics awaiting review and one of them. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own session, and tearDown stops it.
        s = new TopicSession("13700000012", true);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void aTopicHeldForReviewIsAnnouncedAndListedAwaitingReview() throws Exception {
        ShareListActivity home = Robolectric.buildActivity(ShareListActivity.class,
                ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup().get();
        // The post button is tapped only once it is shown.
        await(() -> home.findViewById(R.id.bottom_btn).isShown());
        home.findViewById(R.id.bottom_btn).performClick();
        // PostShareActivity is built from the intent that home started for result.
        PostShareActivity post = Robolectric.buildActivity(PostShareActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) post.findViewById(R.id.edit_text)).setText("一段" + ShareRoutes.REVIEW_WORDS + "内容");
        post.findViewById(R.id.send).performClick();
        // Sending finishes the post screen, and after that the notice is expected on home.
        await(post::isFinishing);

        // back on the group's home, the notice offers the topics awaiting review
        TopicSession.dialogText(home, SimpleConfirmDialog.class, "话题审核中");
        // The notice's positive button starts ReviewListActivity.
        TopicSession.tap(home, SimpleConfirmDialog.class, R.id.buttonPositive);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReviewListActivity.class.getName(), next.getComponent().getClassName());
        // Page 1 of the group's published topics, with 20 per page, stays empty because the held
        // topic is not published.
        assertTrue(GroupManager.getInstance().getGroupShares(s.groupId, 1, 20, null).toBlocking().single().body().isEmpty());

        ReviewListActivity review = Robolectric.buildActivity(ReviewListActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) review.findViewById(R.id.recycler_view);
        String text = "一段" + ShareRoutes.REVIEW_WORDS + "内容";
        // a hint row, then the topic
        await(() -> list.getAdapter().getItemCount() == 2 && TopicSession.findText(list, text) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent one = shadowOf(review).getNextStartedActivity();
        ReviewShareDetailActivity detail = Robolectric.buildActivity(ReviewShareDetailActivity.class, one).setup().get();
        // The detail screen must show the same text somewhere in its window.
        await(() -> TopicSession.findText(detail.getWindow().getDecorView(), text) != null);
    }
}
