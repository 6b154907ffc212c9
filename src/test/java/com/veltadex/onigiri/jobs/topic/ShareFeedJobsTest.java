/*
 * Robolectric tests check the topic feed in MainActivity. In the first test, 22 topics posted by
 * the session page in newest first, 20 at a time, and the recommended tab then lists the one
 * commended topic. In the second test, a member replies to a topic, favorites it and rewards it
 * from its feed card. list finds a tab's RecyclerView through the fragment managers and returns
 * null until that tab's view exists, so callers poll it inside await.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.dialog.MediaInputDialog;
import com.veltadex.onigiri.ui.fragment.GroupTabFragment;
import com.veltadex.onigiri.ui.fragment.MyShareFragment;
import com.veltadex.onigiri.ui.fragment.ShareFeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feed of my groups' latest topics, its paging, and the recommended topics. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedJobsTest {

    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        // setUp's session; the second test replaces it with its own.
        s = new TopicSession("13700000001", true);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void feedPagesThroughMyGroupsTopicsAndTheRecommendedTabListsCommendedOnes() throws Exception {
        // The first topic is the oldest one posted, and only it is commended.
        ShareCard first = s.post("话题1");
        for (int i = 2; i <= 22; i++) {
            s.post("话题" + i);
        }
        ShareManager.getInstance().commendShare(first.getId()).toBlocking().single();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView feed = list(main, ShareFeedFragment.class, GroupTabFragment.class);
        ShareListAdapter adapter = (ShareListAdapter) feed.getAdapter();
        // The wait also requires the first item to have a positive id before its text is read.
        await(() -> adapter.getItemCount() == 20 && adapter.getShareItem(0).getId() > 0);
        // Newest first: "话题22" is at 0, and after the second page "话题1" is at 21.
        assertEquals("话题22", adapter.getShareItem(0).getText());
        feed.smoothScrollToPosition(19);
        await(() -> adapter.getItemCount() == 22);
        assertEquals("话题1", adapter.getShareItem(21).getText());

        main.findViewById(R.id.bottom_nav_recommend).performClick();
        // A one-slot array lets the lambda store the list it finds, since a lambda cannot assign a
        // local variable.
        RecyclerView[] recommended = new RecyclerView[1];
        await(() -> (recommended[0] = list(main, MyShareFragment.class, null)) != null
                && recommended[0].getAdapter().getItemCount() == 1
                && ((ShareListAdapter) recommended[0].getAdapter()).getShareItem(0).getId() > 0);
        assertEquals((int) first.getId(), ((ShareListAdapter) recommended[0].getAdapter()).getShareItem(0).getId());
    }

    /** The list of the tab's fragment (inside parent's pages when parent is given), or null before it shows. */
    static RecyclerView list(MainActivity main, Class<? extends Fragment> type, Class<? extends Fragment> parent) {
        // When parent is given, the search moves into the first matching parent's child manager;
        // if none matches, it stays in the activity's manager.
        FragmentManager fm = main.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (parent != null && parent.isInstance(f)) {
                fm = f.getChildFragmentManager();
                break;
            }
        }
        for (Fragment f : fm.getFragments()) {
            // Fragments with no view yet are skipped, so a tab that has not shown gives null.
            if (type.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    @Test
    public void fromTheFeedAMemberRepliesFavoritesAndRewardsATopic() throws Exception {
        // Swaps in a session built with other arguments; tearDown then stops this new one, since s
        // points to it.
        s.stop();
        s = new TopicSession("13700000014", false);
        AccountRoutes.user(s.session.uid).getStatistics().setCoin(500);
        int topic = s.postAs(TopicSession.LEADER, "团长的新话题").getId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = list(main, ShareFeedFragment.class, GroupTabFragment.class);
        ShareListAdapter adapter = (ShareListAdapter) feed.getAdapter();
        // Waits until the single item is this topic and its row is bound, so the card's buttons
        // can be found.
        await(() -> adapter.getItemCount() == 1 && adapter.getShareItem(0).getId() == topic
                && feed.findViewHolderForAdapterPosition(0) != null);
        android.view.View card = feed.findViewHolderForAdapterPosition(0).itemView;

        TopicSession.touch(card.findViewById(R.id.comment_btn));
        MediaInputDialog input = TopicSession.dialog(main, MediaInputDialog.class);
        TopicSession.pause(400); // the keyboard comes up
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("在首页回复");
        input.getDialog().findViewById(R.id.send).performClick();
        // The toast confirms the reply, and the topic's reply count on the server becomes 1.
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) ShareRoutes.topic(topic).getStatistics().getReplyCount());

        TopicSession.touch(card.findViewById(R.id.collect_btn));
        // The favorite counts once favorites return exactly one entry.
        await(() -> ShareManager.getInstance().getFavorites(null, null).toBlocking().single().size() == 1);

        TopicSession.touch(card.findViewById(R.id.reward_btn));
        TopicSession.touch(card.findViewById(R.id.reward_btn));
        // Two taps settle into one award of 200.
        TopicSession.pause(1600); // taps settle after 1.5 s without another
        await(() -> ShareRoutes.topic(topic).getAwards().size() == 1);
        assertEquals(200, (int) ShareRoutes.topic(topic).getAwards().get(0).getAward());
    }
}
