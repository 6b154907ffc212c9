/*
 * Robolectric tests drive the topic detail screen against the session's server, with replies
 * posted by hand and through the UI. Each test builds a new TopicSession in setUp, and tearDown
 * stops it. open starts ShareDetailActivity for one share and waits for the card and the member
 * role; replyWith fills the reply dialog that is already showing, can attach pictures through a
 * faked picker result, and sends. The tests check four things: a picture reply and a reply to a
 * reply, a row rebound for a reply with no author, a draft kept across recreation, and refusal of
 * a muted member and a visitor.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.FreeReadRequest;
import com.veltadex.onigiri.api.model.mimir.PrisonerRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.dialog.MediaInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Reply to a topic or to a reply, with pictures. */
@RunWith(RobolectricTestRunner.class)
public class ReplyJobsTest {

    /**
     * Replaced before every test by setUp, so no test sees another test's session object.
     */
    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000005", false);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    /**
     * Set by open, or by hand in the draft test, and read by the assertions; null until then.
     */
    private ShareDetailActivity detail;
    private ShareDetailAdapter adapter;

    private void open(int shareId) throws Exception {
        detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), shareId)).setup().get();
        adapter = (ShareDetailAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        // The card and the member role load separately, and both must be present before any tap on
        // the screen; the short pause then lets queued main-looper work run.
        await(() -> adapter.getCard() != null && adapter.getMemberRole() != null);
        TopicSession.pause(100);
    }

    /** Types the text in the reply input, attaches the pictures and sends. */
    private void replyWith(String text, android.net.Uri... pictures) throws Exception {
        // Precondition: the reply dialog must already be showing, so callers tap a reply button or
        // row first.
        MediaInputDialog input = TopicSession.dialog(detail, MediaInputDialog.class);
        TopicSession.pause(400); // the keyboard comes up
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText(text);
        // With pictures, tapping the image action starts an activity for result; the test takes
        // that intent and answers it with RESULT_OK and the URIs under "result_selected", as if
        // they were picked.
        if (pictures.length > 0) {
            input.getDialog().findViewById(R.id.action_image).performClick();
            Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
            shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                    "result_selected", new ArrayList<>(java.util.Arrays.asList(pictures))));
        }
        input.getDialog().findViewById(R.id.send).performClick();
        // The dialog leaves once the send is handled, so callers can then wait on the adapter's
        // reply list.
        await(() -> !input.isAdded());
    }

    @Test
    public void aReplyWithAPictureAndAReplyToAReplyAreAddedUnderTheTopic() throws Exception {
        ShareCard topic = s.postAs(TopicSession.LEADER, "团长的话题");
        // The leader's reply puts one reply in the list before the screen opens, which is why the
        // first wait is for size 1.
        ReplyResponse first = s.replyAs(TopicSession.LEADER, topic.getId(), "团长先说");
        open(topic.getId());
        await(() -> adapter.getReplies().size() == 1);

        detail.findViewById(R.id.reply).performClick();
        replyWith("我的看法", TopicSession.picture("reply"));
        await(() -> adapter.getReplies().size() == 2);
        // The new reply comes after the leader's, at index 1.
        ReplyResponse mine = adapter.getReplies().get(1);
        assertEquals("我的看法", mine.getText());
        assertEquals("image", mine.getContentType());
        // The picture link must not be a local path beginning with "/".
        assertFalse(mine.getLinks().get(0).getImage().startsWith("/"));

        // tapping the leader's reply answers it
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The first reply row sits right after the header rows, so headerCount() is its adapter
        // position; tapping that row opens the dialog as an answer to it.
        list.findViewHolderForAdapterPosition(adapter.headerCount()).itemView.performClick();
        replyWith("回复团长");
        await(() -> adapter.getReplies().size() == 3);
        ReplyResponse answer = adapter.getReplies().get(2);
        // The answer points back to the leader's reply by id and quotes its author's nickname.
        assertEquals(first.getId(), answer.getRelatedId());
        assertEquals(first.getAuthor().getNickname(), answer.getQuote().getNickname());
    }

    /** A reply without an author, bound into the row of an earlier reply, keeps none of its pictures or taps. */
    @Test
    public void aReplyWithoutAnAuthorKeepsNothingOfTheRowsEarlierReply() throws Exception {
        // The picture reply is posted straight through ShareApi with the leader's bearer token, so
        // the row has an image without using the picker.
        ShareCard topic = s.postAs(TopicSession.LEADER, "团长的话题");
        ReplyRequest request = new ReplyRequest();
        request.setText("有图");
        request.setContentType("image");
        RichShareContent picture = new RichShareContent();
        picture.setImage("reply.png");
        request.setLinks(new ArrayList<>(java.util.Collections.singletonList(picture)));
        ApiNetManager.getInstance().getApi(ShareApi.class).postShareReplies("Bearer "
                + s.session.server.issueToken(TopicSession.LEADER), request, topic.getId()).toBlocking().single();
        open(topic.getId());
        await(() -> adapter.getReplies().size() == 1);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.headerCount());
        // With an author present, the first binding shows the image container.
        assertTrue(row.itemView.findViewById(R.id.image_container).isShown());

        // Clearing the author in the adapter's data and rebinding the same holder checks that the
        // row is reset: a fallback name starting "团友", no image container and no click listener.
        adapter.getReplies().get(0).setAuthor(null);
        adapter.bindViewHolder(row, adapter.headerCount());
        assertTrue(((TextView) row.itemView.findViewById(R.id.name)).getText().toString().startsWith("团友"));
        assertFalse(row.itemView.findViewById(R.id.image_container).isShown());
        assertFalse(row.itemView.hasOnClickListeners());
    }

    /** A reply being typed when the phone turns is kept as the topic's reply draft. */
    @Test
    public void aReplyTypedWhenThePhoneTurnsIsKeptAsADraft() throws Exception {
        ShareCard topic = s.postAs(TopicSession.LEADER, "团长的话题");
        // The controller is kept, unlike in open, so the screen can be recreated later.
        ActivityController<ShareDetailActivity> screen = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getId())).setup();
        detail = screen.get();
        adapter = (ShareDetailAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        await(() -> adapter.getCard() != null && adapter.getMemberRole() != null);
        detail.findViewById(R.id.reply).performClick();
        MediaInputDialog input = TopicSession.dialog(detail, MediaInputDialog.class);
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("没写完的话");

        // recreate runs the activity through a configuration change while text is still in the
        // dialog.
        screen.recreate();
        // The draft key is read from the original dialog's arguments; the text must then appear in
        // ShareManager under that key.
        String key = input.getArguments().getString("TEXT_KEY");
        await(() -> "没写完的话".equals(ShareManager.getInstance().getString(key)));
        // This screen was built by hand here, so the test takes it through pause, stop and destroy
        // itself.
        screen.pause().stop().destroy();
    }

    private GroupApi groups() {
        return ApiNetManager.getInstance().getApi(GroupApi.class);
    }

    @Test
    public void aMutedMemberAndATouristCannotReply() throws Exception {
        // the leader mutes the member
        PrisonerRequest mute = new PrisonerRequest();
        // The leader's token marks the session user as a prisoner in the session's group.
        mute.setIsPrisoner(true);
        String leader = "Bearer " + s.session.server.issueToken(TopicSession.LEADER);
        groups().putGroupMemberPrisoner(leader, s.groupId, s.session.uid, mute).toBlocking().single();
        open(s.postAs(TopicSession.LEADER, "禁言之后").getId());
        detail.findViewById(R.id.reply).performClick();
        TopicSession.pause(100);
        // Tapping reply must give only the blocked toast; no fragment tagged "reply" is added.
        assertEquals(detail.getString(R.string.error_user_blocked), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("reply") == null);

        // a free-read visitor of another group taps a reply
        long other = GroupRoutes.createGroup(TopicSession.LEADER, "别的团", 600).getId();
        FreeReadRequest freeReads = new FreeReadRequest();
        freeReads.setFreeReadCount(3);
        groups().postGroupFreeReadCount(leader, other, freeReads).toBlocking().single();
        ShareRequest request = new ShareRequest();
        request.setText("免费试读");
        request.setContentType("text");
        int topic = ApiNetManager.getInstance().getApi(ShareApi.class).postGroupShares(leader, request, other)
                .toBlocking().single().getId();
        s.replyAs(TopicSession.LEADER, topic, "团长的回复");
        open(topic);
        await(() -> adapter.getReplies().size() == 1);
        // Here the input bar is hidden, and tapping a reply row gives the unpurchased toast
        // instead of opening a dialog.
        assertFalse(detail.findViewById(R.id.inputHolder).isShown());
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(adapter.headerCount()).itemView.performClick();
        TopicSession.pause(100);
        assertEquals(detail.getString(R.string.error_group_unpurchased), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("reply") == null);
    }
}
