/*
 * Exercises ShareManager together with GroupManager and QiniuUploader on the session server. It
 * covers posting a topic whose image is uploaded first, keeping a failed topic as a pending item
 * until it is retried, favoriting with bus events, paging replies from an anchor, and storing
 * local drafts and file URIs. setUp logs in a new user and creates a fresh group owned by another
 * account. The user is not a member until join runs, which is how the failure test gets its 403.
 * GroupManager is reset around each test.
 */
package com.veltadex.onigiri.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.FavoriteEvent;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.group.ShareDetail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private StubSession session;
    /**
     * Id of the group created in setUp by another account, so posting to it needs join first.
     */
    private long groupId;

    @Before
    public void setUp() throws Exception {
        session = StubSession.start("13900000004");
        GroupManager.reset();
        groupId = GroupRoutes.createGroup("leader01", "话题团", 0).getId();
    }

    @After
    public void tearDown() throws Exception {
        GroupManager.reset();
        session.stop();
    }

    /**
     * Blocks until the subscribe call completes so later posts run as a member.
     */
    private void join() {
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
    }

    /**
     * Minimal text topic; the content and share types are the same in every test.
     */
    private static ShareRequest topic(String text) {
        ShareRequest request = new ShareRequest();
        request.setText(text);
        request.setContentType("text");
        request.setShareType("share");
        return request;
    }

    @Test
    public void postedTopicIsListedInTheGroup() throws Exception {
        join();
        File image = File.createTempFile("photo", ".jpg");
        Files.write(image.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        final ShareRequest request = topic("今天读完了一本书");
        // The link starts out holding the local file path; the upload callback below swaps in the
        // server key.
        final RichShareContent link = new RichShareContent();
        link.setImage(image.getPath());
        request.setLinks(new ArrayList<>(Collections.singletonList(link)));
        // The upload is only declared here and handed to sendGroupShare, which runs it; the check
        // on the listed image shows the key was set before the topic was posted.
        Observable<QiniuUploader.UploadResult> upload = QiniuUploader.getInstance()
                .upload(image.getPath(), QiniuUploader.MediaType.IMAGE)
                .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                    @Override
                    public void call(QiniuUploader.UploadResult result) {
                        link.setImage(result.getKey());
                    }
                });

        ShareCard card = ShareManager.getInstance().sendGroupShare(groupId, 0, request,
                Collections.singletonList(upload)).toBlocking().single();

        // Lists page 1 with up to 20 shares; the last argument is left null.
        List<ShareItem> listed = GroupManager.getInstance().getGroupShares(groupId, 1, 20, null)
                .toBlocking().single().body();
        assertEquals(1, listed.size());
        assertEquals(card.getId(), listed.get(0).getId());
        assertEquals("今天读完了一本书", listed.get(0).getText());
        // A local temp path starts with a slash, so this shows the server received the uploaded
        // key instead of the file path.
        assertFalse(listed.get(0).getLinks().get(0).getImage().startsWith("/"));
        // Once sent, the topic no longer sits among the group's pending local shares.
        assertTrue(ShareManager.getInstance().getSharedItems(groupId).isEmpty());
    }

    @Test
    public void failedTopicStaysUntilSentAgain() {
        try {
            // Posting before join is refused with 403.
            ShareManager.getInstance().sendGroupShare(groupId, 0, topic("先发后加入"),
                    Collections.<Observable<QiniuUploader.UploadResult>>emptyList()).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
        List<ShareDetail> flying = ShareManager.getInstance().getSharedItems(groupId);
        assertEquals(1, flying.size());
        // The pending item's position serves as its flying id for both FlyingItemManager and the
        // retry.
        int flyId = flying.get(0).getPosition();
        assertTrue(FlyingItemManager.getInstance().isFlyFailed(flyId, "test"));

        join();
        // retryGroupShare resends the kept request by flying id, and it succeeds now that the user
        // has joined.
        ShareManager.getInstance().retryGroupShare(groupId, flyId).toBlocking().single();

        assertTrue(ShareManager.getInstance().getSharedItems(groupId).isEmpty());
        assertEquals("先发后加入", GroupManager.getInstance().getGroupShares(groupId, 1, 20, null)
                .toBlocking().single().body().get(0).getText());
    }

    @Test
    public void favoriteIsListedAndAnnounced() {
        join();
        int id = ShareManager.getInstance().sendGroupShare(groupId, 0, topic("收藏我"),
                Collections.<Observable<QiniuUploader.UploadResult>>emptyList()).toBlocking().single().getId();
        final List<FavoriteEvent> events = new ArrayList<>();
        // Subscribed after the post, so only the favorite and unfavorite events are counted.
        Subscription s = RxBus.defaultBus.toObservable(FavoriteEvent.class).subscribe(events::add);

        ShareManager.getInstance().favoriteShare(id).toBlocking().single();
        // With both arguments null, getFavorites lists the user's favorites; the new one comes
        // first.
        assertEquals(id, (int) ShareManager.getInstance().getFavorites(null, null).toBlocking().single().get(0).getShareId());
        ShareManager.getInstance().unfavoriteShare(id).toBlocking().single();
        // Unsubscribed after both calls so exactly their two events are collected.
        s.unsubscribe();

        assertTrue(ShareManager.getInstance().getFavorites(null, null).toBlocking().single().isEmpty());
        assertEquals(2, events.size());
        assertTrue(events.get(0).favorite);
        assertFalse(events.get(1).favorite);
        // Fetching the share again shows the server cleared the user's favorite flag.
        assertTrue(ShareManager.getInstance().getShare(id).toBlocking().single().getCurrentUserFavorite() == false);
    }

    @Test
    public void repliesPageFromAnAnchor() {
        join();
        int id = ShareManager.getInstance().sendGroupShare(groupId, 0, topic("讨论"),
                Collections.<Observable<QiniuUploader.UploadResult>>emptyList()).toBlocking().single().getId();
        // Ids of replies 0, 1 and 2, in posting order, used as anchors below.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ReplyRequest reply = new ReplyRequest();
            reply.setText("回复" + i);
            reply.setContentType("text");
            ids.add(ShareManager.getInstance().postReply(id, reply).toBlocking().single().getId());
        }

        List<ReplyResponse> after = ShareManager.getInstance().getReplyPage(id, ids.get(0), "down").toBlocking().single();
        // Going up from reply 2 yields replies 0 and 1, so in this direction the anchor itself is
        // left out.
        List<ReplyResponse> before = ShareManager.getInstance().getReplyPage(id, ids.get(2), "up").toBlocking().single();
        // All three replies fit on page 1, so the total page header is 1; the boolean is passed as
        // false.
        Response<List<ReplyResponse>> first = ShareManager.getInstance().getShareReplies(id, 1, false).toBlocking().single();

        // "down" pages from the anchor on, the anchor included (the detail screen opens at it)
        assertEquals(3, after.size());
        assertEquals("回复0", after.get(0).getText());
        assertEquals(2, before.size());
        assertEquals("回复0", before.get(0).getText());
        assertEquals(3, first.body().size());
        assertEquals("1", first.headers().get("X-Total-Page"));
    }

    @Test
    public void draftsAndLocalFilesAreKeptByKey() {
        ShareManager shares = ShareManager.getInstance();
        // The draft is keyed by the three strings after the text; changing any one of them, such
        // as the type below, finds nothing.
        shares.putString("草稿", "7", "Share", "-1");
        // Maps a key to a local file URI that getUri returns unchanged.
        shares.cacheUri("key1", Uri.parse("file:///sdcard/a.jpg"));

        assertEquals("草稿", shares.getString("7", "Share", "-1"));
        assertNull(shares.getString("7", "Question", "-1"));
        assertEquals("file:///sdcard/a.jpg", shares.getUri("key1").toString());
        // Removing by the same three keys makes the draft read back as null.
        shares.removeString("7", "Share", "-1");
        assertNull(shares.getString("7", "Share", "-1"));
    }
}
