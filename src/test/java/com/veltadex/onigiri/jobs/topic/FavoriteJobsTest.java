/*
 * Favorites and unfavorites topics against a stub backend set up by TopicSession. The first test
 * favorites a topic from its detail page, waits for the card's favorite flag and the full-star
 * icon, then finds the topic in the favorites list. It then removes the topic through the row's
 * menu and checks that both the list and the server's favorites end up empty. The second test
 * favorites a topic directly, then has the leader delete it while the list still shows it. It
 * checks that unfavoriting then shows an error toast and the row stays.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.activity.CollectionActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favorite and unfavorite a topic; the favorites list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    /**
     * A fresh session per test, stopped in tearDown so no stub server outlives its test.
     */
    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000006", false);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void aFavoritedTopicIsListedAndLeavesTheListWhenUnfavorited() throws Exception {
        ShareCard topic = s.postAs(TopicSession.LEADER, "值得收藏");
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getId())).setup().get();
        ShareDetailAdapter adapter = (ShareDetailAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        // The adapter's card is null until the topic has loaded, so the favorite button is tapped
        // only after that.
        await(() -> adapter.getCard() != null);
        detail.findViewById(R.id.favorite).performClick();
        // The favorite flag is a Boolean that may be null, so Boolean.TRUE.equals checks it
        // without unboxing.
        await(() -> Boolean.TRUE.equals(adapter.getCard().getCurrentUserFavorite()));
        assertEquals(R.drawable.icon_star_full,
                shadowOf(((android.widget.ImageView) detail.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId());

        CollectionActivity favorites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.recycler_view);
        await(() -> TopicSession.findText(list, "值得收藏") != null);

        // unfavorited from the list's menu
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        TopicSession.dialogText(favorites, BottomListMenuDialog.class, "取消收藏").performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(favorites.findViewById(R.id.empty_holder).isShown());
        // This asks the server directly, so a list emptied only on screen would not pass.
        assertTrue(ShareManager.getInstance().getFavorites(null, null).toBlocking().single().isEmpty());
    }

    @Test
    public void unfavoritingATopicDeletedMeanwhileShowsTheErrorAndKeepsTheRow() throws Exception {
        ShareCard topic = s.postAs(TopicSession.LEADER, "将被删除");
        // The topic is favorited straight through the manager, so the test starts at the list.
        ShareManager.getInstance().favoriteShare(topic.getId()).toBlocking().single();
        CollectionActivity favorites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.recycler_view);
        await(() -> TopicSession.findText(list, "将被删除") != null);

        // the leader deletes the topic while the list still shows it
        ApiNetManager.getInstance().getApi(ShareApi.class)
                .deleteShareShareId("Bearer " + s.session.server.issueToken(TopicSession.LEADER), topic.getId())
                .toBlocking().single();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        TopicSession.dialogText(favorites, BottomListMenuDialog.class, "取消收藏").performClick();
        await(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // One row remains: the failed request leaves the list as it was.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
