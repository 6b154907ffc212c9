/*
 * Robolectric tests check how the detail screen pages a topic and its replies. In the first test,
 * a topic with two images and 22 replies loads 20 replies, fetches the last 2 on a scroll to the
 * end, and opens an image browser for the second image. In the second test, the screen opens at an
 * anchored reply: only that reply and the ones after it load, without headers, and each drag at
 * the top brings earlier replies and then the topic. The reply helper posts a text reply through
 * ShareManager and blocks until the result arrives.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.view.GridImageGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailJobsTest {

    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own session, and tearDown stops it.
        s = new TopicSession("13700000002", false);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    /**
     * Posts as the session user and blocks until done, so replies exist before the screen opens.
     */
    private ReplyResponse reply(int shareId, String text) {
        ReplyRequest request = new ReplyRequest();
        request.setText(text);
        request.setContentType("text");
        return ShareManager.getInstance().postReply(shareId, request).toBlocking().single();
    }

    @Test
    public void topicAndItsRepliesLoadPageByPage() throws Exception {
        ShareRequest request = new ShareRequest();
        request.setText("一篇话题");
        request.setContentType("image");
        // The list is set empty first because the loop below adds to it through getLinks().
        request.setLinks(new ArrayList<RichShareContent>());
        for (String url : new String[]{"http://img.example/a.jpg", "http://img.example/b.jpg"}) {
            RichShareContent image = new RichShareContent();
            image.setImage(url);
            request.getLinks().add(image);
        }
        ShareCard card = s.post(request);
        // 22 replies make a full first page of 20 and a second page of 2.
        for (int i = 1; i <= 22; i++) {
            reply(card.getId(), "回复" + i);
        }
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), card.getId())).setup().get();

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        ShareDetailAdapter adapter = (ShareDetailAdapter) list.getAdapter();
        await(() -> adapter.getCard() != null && adapter.getReplies().size() == 20);
        assertEquals("一篇话题", adapter.getCard().getText());
        // scrolling to the end asks for the next page
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        await(() -> adapter.getReplies().size() == 22);
        assertEquals("回复22", adapter.getReplies().get(21).getText());

        // the topic's second image opens full-screen, with both to page through
        list.scrollToPosition(0);
        await(() -> TopicSession.find(list, GridImageGroup.class) != null);
        TopicSession.find(list, GridImageGroup.class).getChildAt(1).performClick();
        // The start is read from the application's shadow.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg"),
                browse.getStringArrayListExtra("key_image_urls"));
        // Index 1 is the tapped second image, and both URLs are passed in order.
        assertEquals(1, browse.getIntExtra("key_index", -1));
    }

    @Test
    public void anAnchoredReplyOpensAtThatReplyAndPagesUpToTheTopic() throws Exception {
        ShareCard card = s.post("一篇话题");
        int anchor = 0;
        for (int i = 1; i <= 3; i++) {
            ReplyResponse r = reply(card.getId(), "回复" + i);
            // Only i == 2 stores a reply id, so anchor ends as the id of "回复2".
            anchor = i == 2 ? r.getId() : anchor;
        }
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createReplyIntent(RuntimeEnvironment.getApplication(), card.getId(),
                        ShareDetailActivity.AnchorType.Reply, anchor)).setup().get();

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        ShareDetailAdapter adapter = (ShareDetailAdapter) list.getAdapter();
        // Opening at reply 2 loads replies 2 and 3 with no header rows yet.
        await(() -> adapter.getReplies().size() == 2);
        assertEquals("回复2", adapter.getReplies().get(0).getText());
        assertEquals(0, adapter.headerCount());
        // at the top, the replies above and then the topic come in
        TopicSession.drag(list, 200);
        await(() -> adapter.getReplies().size() == 3);
        assertEquals("回复1", adapter.getReplies().get(0).getText());
        TopicSession.drag(list, 200);
        await(() -> adapter.headerCount() == 2);
    }
}
