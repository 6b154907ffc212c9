/*
 * Robolectric tests reward a topic and a reply on the detail screen and check the coin balances
 * the server keeps. openTopicWithAReply posts a topic and one reply as the leader, opens the
 * detail screen and waits until the reply row is bound. It sets the list and adapter fields, which
 * topicReward and the assertions then read. Reward taps are sent only after 1.5 s without another
 * tap, so each test pauses 1600 ms before it checks the server.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Reward a topic and a reply; taps are batched into one award call each. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    private TopicSession s;
    private ShareDetailAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000007", false);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    private ShareCard openTopicWithAReply() throws Exception {
        ShareCard topic = s.postAs(TopicSession.LEADER, "好话题");
        s.replyAs(TopicSession.LEADER, topic.getId(), "好回复");
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getId())).setup().get();
        list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        adapter = (ShareDetailAdapter) list.getAdapter();
        // Position 2 is the reply's row here; the test waits until it is bound so its reward
        // button can be tapped.
        await(() -> adapter.getReplies().size() == 1 && list.findViewHolderForAdapterPosition(2) != null);
        return topic;
    }

    private View topicReward() {
        // The topic's reward button is in row 0.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rewardButton);
    }

    @Test
    public void threeTapsOnATopicAndOneOnAReplyMakeOneAwardEach() throws Exception {
        // The wallet is set before the screen opens.
        AccountRoutes.user(s.session.uid).getStatistics().setCoin(1000);
        ShareCard topic = openTopicWithAReply();
        int replyId = adapter.getReplies().get(0).getId();

        topicReward().performClick();
        topicReward().performClick();
        topicReward().performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.reward).performClick();
        TopicSession.pause(1600); // taps settle after 1.5 s without another
        await(() -> adapter.getCard().getStatistics().getRewardTimes() == 1
                && adapter.getReplies().get(0).getStatistics().getRewardTimes() == 1);

        // Three taps on the topic become one award of 300, or 100 a tap, and the one reply tap
        // costs 100, so 1000 − 300 − 100 leaves 600.
        assertEquals(300, (int) ShareRoutes.topic(topic.getId()).getAwards().get(0).getAward());
        assertEquals(1, ShareRoutes.topic(topic.getId()).getAwards().size());
        assertEquals(600, (int) AccountRoutes.user(s.session.uid).getStatistics().getCoin());
        // The reply's one tap makes exactly one POST to its shang endpoint.
        assertEquals(1, Collections.frequency(s.session.server.requests(), "POST /mimir/v1/share/" + replyId + "/shang"));
        assertEquals(300, (int) adapter.getCard().getCurrentUserStatistics().getAwards());
    }

    @Test
    public void aRewardBeyondTheWalletIsRefusedAndGrantsNothing() throws Exception {
        // With 50 coins, a single tap costing 100 is refused: the server records no award, the
        // balance stays 50, and the card's reward count stays 0.
        AccountRoutes.user(s.session.uid).getStatistics().setCoin(50);
        ShareCard topic = openTopicWithAReply();
        topicReward().performClick();
        TopicSession.pause(1600);
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ShareRoutes.topic(topic.getId()).getAwards().isEmpty());
        assertEquals(50, (int) AccountRoutes.user(s.session.uid).getStatistics().getCoin());
        assertEquals(0, (int) adapter.getCard().getStatistics().getRewardTimes());
    }
}
