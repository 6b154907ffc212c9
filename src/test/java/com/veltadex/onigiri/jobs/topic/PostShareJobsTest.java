/*
 * Posts topics from a group's home screen against a stub server and checks both what the server
 * stored and what the screens show afterwards. openPostScreen opens the group home, taps its post
 * button and builds the post screen from the started intent, keeping the home in a field for later
 * checks. The tests attach pictures, a link, a recorded clip or a video, send, and then wait until
 * ShareRoutes.topic(1) holds the stored topic. One test holds the picture upload behind the
 * uploaded latch to see the pending row; tearDown releases that latch so the stub's handler does
 * not stay blocked.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fantuan.onigiri.R;
import com.veltadex.tagview.TagView;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.jobs.media.ImageBrowserTest;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.stub.TagRoutes;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.dialog.MobileNetworkAlertDialog;
import com.veltadex.onigiri.ui.dialog.WatchTimeHintDialog;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.view.AudioPlayerView;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.ui.view.MediaProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Post a topic from the group's home, with images, a link, a voice clip or a video, and tags. */
@RunWith(RobolectricTestRunner.class)
public class PostShareJobsTest {

    /**
     * Built fresh for each test with its own phone number and stopped in tearDown.
     */
    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000003", true);
    }

    @After
    public void tearDown() throws Exception {
        // Releases any held upload handler first; with the default latch of count 0 this does
        // nothing.
        uploaded.countDown();
        s.stop();
    }

    /**
     * Set by openPostScreen; tests read the group's list from it after posting.
     */
    private ShareListActivity home;
    /**
     * A count of 0 means nothing waits unless a test swaps in a latch of its own.
     */
    private CountDownLatch uploaded = new CountDownLatch(0);

    /** The post screen as the group home's post button opens it. */
    private PostShareActivity openPostScreen() throws Exception {
        home = Robolectric.buildActivity(ShareListActivity.class,
                ShareListActivity.newIntent(RuntimeEnvironment.getApplication(), s.groupId)).setup().get();
        // The post button is awaited until it shows, and only then tapped.
        await(() -> home.findViewById(R.id.bottom_btn).isShown());
        home.findViewById(R.id.bottom_btn).performClick();
        // The post screen is built from the exact intent the home started for a result, so it
        // receives the extras the app passes.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PostShareActivity.class, intent).setup().get();
    }


    @Test
    public void aTopicWithImagesAndANewTagIsPostedAndListed() throws Exception {
        PostShareActivity post = openPostScreen();
        ((EditText) post.findViewById(R.id.edit_text)).setText("今天的读书笔记");

        // two pictures picked
        post.findViewById(R.id.action_image).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        // The picker's answer is built as a "result_selected" list holding two pictures.
        Intent picked = new Intent().putParcelableArrayListExtra("result_selected",
                new ArrayList<>(Arrays.asList(TopicSession.picture("a"), TopicSession.picture("b"))));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);

        // a new tag, made from the tag row
        post.findViewById(R.id.tag_action).performClick();
        TagView tags = (TagView) post.findViewById(R.id.tag_view);
        await(() -> TopicSession.findText(tags, "+ 添加标签") != null);
        TopicSession.findText(tags, "+ 添加标签").performClick();
        await(() -> post.getSupportFragmentManager().findFragmentByTag("add_tag") != null);
        DialogFragment input = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("add_tag");
        TopicSession.pause(400); // the dialog brings the keyboard up first
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("笔记");
        input.getDialog().findViewById(R.id.send).performClick();
        // The tag must show in the row and the dialog must be gone before sending, so the tag is
        // part of the post.
        await(() -> TopicSession.findText(tags, "笔记") != null && !input.isAdded());

        post.findViewById(R.id.send).performClick();
        // await returns once the post screen has called finish after sending.
        await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        // The test waits for both links, not just for the topic to exist, so the pictures' keys
        // are in it when it is read.
        await(() -> ShareRoutes.topic(1) != null && ShareRoutes.topic(1).getLinks().size() == 2);
        ShareCard topic = ShareRoutes.topic(1);
        assertEquals("今天的读书笔记", topic.getText());
        assertEquals("image", topic.getContentType());
        // the pictures went up as uploads: the topic names their keys, not the device's files
        assertFalse(topic.getLinks().get(0).getImage().startsWith("file:"));
        assertEquals("笔记", topic.getTags().get(0).getName());
        // The new tag also exists on the server for the group, not only on the topic.
        TagResponse made = TagRoutes.tags(s.groupId).get(0);
        assertEquals("笔记", made.getName());

        // the group home shows both pictures, fetched from the server's storage
        List<String> urls = new ArrayList<>();
        List<String> fetches = new ArrayList<>();
        for (RichShareContent link : topic.getLinks()) {
            // Each link's image is a storage key, loaded from the server url plus "qiniu/files/"
            // plus the key; fetches holds the matching request lines the stub should have seen.
            urls.add(s.session.server.url() + "qiniu/files/" + link.getImage());
            fetches.add("GET /qiniu/files/" + link.getImage());
        }
        RecyclerView list = (RecyclerView) home.findViewById(R.id.share_list);
        list.scrollToPosition(1); // down to the topic, under the group's header
        await(() -> TopicSession.find(list, GridImageGroup.class) != null);
        GridImageGroup grid = TopicSession.find(list, GridImageGroup.class);
        drawn(grid);
        // Drawing made the grid load both pictures, so the stub recorded a GET for each key.
        assertTrue(s.session.server.requests().containsAll(fetches));
        // a tap opens the first full-screen; a swipe shows the second
        TopicSession.touch(grid.getChildAt(0));
        Intent browse = shadowOf(home).getNextStartedActivity();
        // The browser gets the same full urls, in the same order.
        assertEquals(urls, browse.getStringArrayListExtra("key_image_urls"));
        ViewPager pager = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get().findViewById(R.id.viewPager);
        await(() -> ImageBrowserTest.page(pager).hasOnClickListeners()); // it listens for taps once its picture came
        ImageBrowserTest.swipeLeft(pager);
        // A left swipe moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        await(() -> ImageBrowserTest.page(pager).hasOnClickListeners());

        // and so does the topic's page
        RecyclerView page = Robolectric.buildActivity(ShareDetailActivity.class, ShareDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), 1)).setup().get().findViewById(R.id.recyclerView);
        await(() -> TopicSession.find(page, GridImageGroup.class) != null);
        assertEquals(urls, TopicSession.find(page, GridImageGroup.class).getDataList());
        drawn(TopicSession.find(page, GridImageGroup.class));
    }

    /** Draws the two pictures' grid as the screen would (windows here don't draw by themselves): they load. */
    private static void drawn(GridImageGroup grid) throws Exception {
        // Bitmap.createBitmap needs a positive width and height, so the grid must already be laid
        // out; drawing is what starts the image loads.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // Both slots count as loaded once their ImageView holds a drawable.
        await(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void theTopicBeingSentShowsInTheGroupUntilTheServerAnswers() throws Exception {
        // This test's latch holds the upload handler until it is counted down.
        uploaded = new CountDownLatch(1);
        // the storage service takes its time with the picture
        s.session.server.open("POST", "/qiniu/upload", c -> {
            // The handler waits up to 10 s for the test, then answers with the fixed key
            // "held-picture" either way.
            uploaded.await(10, TimeUnit.SECONDS);
            return StubServer.json(Collections.singletonMap("key", "held-picture"));
        });
        PostShareActivity post = openPostScreen();
        ((EditText) post.findViewById(R.id.edit_text)).setText("路上的话题");
        post.findViewById(R.id.action_image).performClick();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_selected", new ArrayList<>(Arrays.asList(TopicSession.picture("c")))));
        post.findViewById(R.id.send).performClick();
        await(post::isFinishing);

        RecyclerView list = (RecyclerView) home.findViewById(R.id.share_list);
        ShareListAdapter rows = (ShareListAdapter) list.getAdapter();
        await(() -> row(rows, "路上的话题") != null);
        // While the upload is held, the row shown is local: its id is not positive and the server
        // has no topic 1 yet.
        assertTrue(row(rows, "路上的话题").getId() <= 0);
        assertNull(ShareRoutes.topic(1));

        // Releasing the upload lets the post finish; the same row then carries the server's id 1.
        uploaded.countDown();
        await(() -> row(rows, "路上的话题") != null && row(rows, "路上的话题").getId() == 1);
        // The stored image is the key the held handler returned.
        assertEquals("held-picture", ShareRoutes.topic(1).getLinks().get(0).getImage());
    }

    /** The row of the group's list whose topic has the text, or null. */
    static ShareDetail row(ShareListAdapter rows, String text) {
        // A linear scan over every row; null items are skipped.
        for (int i = 0; i < rows.getItemCount(); i++) {
            ShareDetail item = rows.getShareItem(i);
            if (item != null && text.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aLinkIsPreviewedByTheArticleServiceAndPostedAsItsCard() throws Exception {
        // The stub serves a page with a title, an og:image and one paragraph, which the test
        // expects to become the card's title and summary.
        s.session.server.open("GET", "/pages/book", c -> new okhttp3.mockwebserver.MockResponse().setBody(
                "<html><head><title>一本好书</title><meta property=\"og:image\" content=\"http://img.example/cover.jpg\">"
                        + "</head><body><p>书的简介</p></body></html>"));
        PostShareActivity post = openPostScreen();
        post.findViewById(R.id.action_link).performClick();
        await(() -> post.getSupportFragmentManager().findFragmentByTag("link") != null);
        DialogFragment dialog = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("link");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText(okhttp3.HttpUrl.get(s.session.server.url())
                .newBuilder().host("127.0.0.1").addPathSegments("pages/book").build().toString());
        dialog.getDialog().findViewById(R.id.buttonPositive).performClick();
        // Sending waits until the preview title shows in the attachment area.
        await(() -> TopicSession.findText(post.findViewById(R.id.attachment_holder), "一本好书") != null);

        post.findViewById(R.id.send).performClick();
        await(() -> ShareRoutes.topic(1) != null);
        assertEquals("link", ShareRoutes.topic(1).getContentType());
        assertEquals("一本好书", ShareRoutes.topic(1).getLinks().get(0).getTitle());
        assertEquals("书的简介", ShareRoutes.topic(1).getLinks().get(0).getSummary());
    }

    @Test
    public void anEmptyTopicCannotBeSentAndAnOverlongOneIsRefused() throws Exception {
        PostShareActivity post = openPostScreen();
        EditText text = (EditText) post.findViewById(R.id.edit_text);
        // Text of only spaces counts as empty, so send stays disabled.
        text.setText("   ");
        assertFalse(post.findViewById(R.id.send).isEnabled());

        StringBuilder longText = new StringBuilder();
        // i runs from 0 to 2000 inclusive, giving 2001 characters, just past 2000.
        for (int i = 0; i <= 2000; i++) {
            longText.append('字');
        }
        text.setText(longText);
        post.findViewById(R.id.send).performClick();
        TopicSession.pause(200);
        assertEquals(post.getString(R.string.error_text_size_exceed), ShadowToast.getTextOfLatestToast());
        // The refused text keeps the screen open and sends nothing to the server.
        assertFalse(post.isFinishing());
        assertNull(ShareRoutes.topic(1));
    }

    @Test
    public void aRecordedVoiceClipIsUploadedAndPostedWithItsLength() throws Exception {
        // frames follow the looper's clock, so the record button's 60 s animation runs in time
        ShadowChoreographer.setPaused(true);
        // The microphone is granted before the screen opens, so unlike VoiceRecordTest no
        // permission answer is delivered here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone hears a steady tone, 20 ms a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 shorts without filling the buffer, so a
                    // stopped recorder is not held for the rest of the 20 ms.
                    return 0;
                }
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1200);
                return sizeInShorts;
            }
        });
        PostShareActivity post = openPostScreen();
        post.findViewById(R.id.action_audio).performClick();
        await(() -> post.findViewById(R.id.record_view).isShown());
        post.findViewById(R.id.record).performClick();
        // About 2.5 s of recording, enough for a stored length of at least one second.
        TopicSession.pause(2500);
        post.findViewById(R.id.record).performClick();
        // The test waits until send is enabled and the clip is the single attachment.
        await(() -> post.findViewById(R.id.send).isEnabled()
                && ((ViewGroup) post.findViewById(R.id.attachment_holder)).getChildCount() == 1);

        post.findViewById(R.id.send).performClick();
        await(() -> ShareRoutes.topic(1) != null);
        RichShareContent clip = ShareRoutes.topic(1).getLinks().get(0);
        assertEquals(1, ShareRoutes.topic(1).getLinks().size()); // the clip is attached once
        assertEquals("voice", ShareRoutes.topic(1).getContentType());
        assertTrue(clip.getVoice(), clip.getVoice().startsWith("qiniu://"));
        assertTrue(clip.getDuration() >= 1);

        // the topic's page plays it from the server's storage
        List<DataSource> played = new ArrayList<>();
        // Records every data source the player is given and reports a 2000 ms clip, so the first
        // entry is what the page asked to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        RecyclerView page = Robolectric.buildActivity(ShareDetailActivity.class, ShareDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), 1)).setup().get().findViewById(R.id.recyclerView);
        await(() -> TopicSession.find(page, AudioPlayerView.class) != null);
        AudioPlayerView bubble = TopicSession.find(page, AudioPlayerView.class);
        bubble.getControlButton().performClick();
        MediaProgressBar bar = (MediaProgressBar) bubble.getChildAt(1);
        await(() -> bar.getMax() == 2000 && !bar.isLoading());
        assertEquals(DataSource.toDataSource(s.session.server.url() + "qiniu/files/" + clip.getVoice().replace("qiniu://", "")),
                played.get(0));
    }

    @Test
    public void onlyAUserAllowedToPublishVideoAttachesOneAndItIsUploaded() throws Exception {
        // Without the video permission the post screen hides the video action.
        assertFalse(openPostScreen().findViewById(R.id.action_video).isShown());

        AccountRoutes.user(s.session.uid).setCanPublishVideo(true);
        // Refetches the current user so the app picks up the change before the post screen is
        // opened again.
        AccountManager.getInstance().fetchCurrentUser(true).toBlocking().single();
        PostShareActivity post = openPostScreen();
        post.findViewById(R.id.action_video).performClick();
        // The watch-time hint comes first; its positive button leads on to the picker.
        TopicSession.tap(post, WatchTimeHintDialog.class, R.id.buttonPositive);
        await(() -> shadowOf(post).peekNextStartedActivityForResult() != null);
        File clip = File.createTempFile("clip", ".mp4");
        // A few bytes give the clip a real, non-empty file to upload.
        Files.write(clip.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        // The picker result carries the clip's file Uri and marks it as coming from the camera.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_selected",
                        new ArrayList<>(Collections.singletonList(Uri.fromFile(clip)))).putExtra("from_camera", true));
        ((EditText) post.findViewById(R.id.edit_text)).setText("一段视频");
        post.findViewById(R.id.send).performClick();
        TopicSession.pause(300);
        // The mobile-data dialog appears only off Wi-Fi, so the test taps it only if the screen
        // stayed open.
        if (!post.isFinishing()) {
            // not on Wi-Fi: the user agrees to use mobile data
            TopicSession.tap(post, MobileNetworkAlertDialog.class, R.id.buttonPositive);
        }

        await(() -> ShareRoutes.topic(1) != null);
        assertEquals("video", ShareRoutes.topic(1).getContentType());
        // A stored video that does not start with "/" is not an absolute device path, which shows
        // the file was uploaded.
        assertFalse(ShareRoutes.topic(1).getLinks().get(0).getVideo().startsWith("/"));
    }
}
