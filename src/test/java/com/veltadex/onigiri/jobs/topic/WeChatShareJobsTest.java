/*
 * Runs the topic share flow end to end under Robolectric. A generated PNG is uploaded through
 * QiniuUploader, and its key becomes the leader's large avatar URL on the session's server before
 * the leader posts a topic. The detail activity is built for that topic. For each of two platform
 * labels, the test clicks share, picks the label in SharePlatformDialog, expects the next started
 * activity to be WXEntryActivity, builds it from that intent and waits for the confirming toast.
 * The final request-log check proves that the avatar file was fetched from the server.
 */
package com.veltadex.onigiri.jobs.topic;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.fantuan.onigiri.wxapi.WXEntryActivity;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.UserAvatar;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.stub.AccountRoutes;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.adapter.ShareDetailAdapter;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Share a topic to a WeChat friend and to Moments, its card showing the author's picture. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareJobsTest {

    /**
     * Built in setUp and stopped in tearDown, so nothing it started carries into the next test.
     */
    private TopicSession s;

    @Before
    public void setUp() throws Exception {
        s = new TopicSession("13700000011", false);
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void aTopicIsSharedToAFriendAndToMomentsWithItsAuthorsPicture() throws Exception {
        // the leader's picture is on the storage service
        File png = File.createTempFile("avatar", ".png");
        // A blank 64x64 RGB image is enough, because only its upload and later fetch are checked,
        // not its pixels.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        // Blocks until the upload emits its single result; the key it returns is the path segment
        // the file is served under, reused in the final request check.
        String key = QiniuUploader.getInstance().upload(png.getPath(), QiniuUploader.MediaType.IMAGE)
                .toBlocking().single().getKey();
        UserAvatar avatar = new UserAvatar();
        // Built from the session server's own URL so the picture request lands on the server whose
        // request log is checked at the end.
        avatar.setLarge(s.session.server.url() + "qiniu/files/" + key);
        AccountRoutes.user(TopicSession.LEADER).setAvatar(avatar);
        ShareCard topic = s.postAs(TopicSession.LEADER, "值得分享");

        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                ShareDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getId())).setup().get();
        ShareDetailAdapter adapter = (ShareDetailAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        // Waits on the main looper until the adapter holds the loaded card, so the share clicks
        // below run after the card is present.
        await(() -> adapter.getCard() != null);

        for (String platform : new String[]{"微信好友", "朋友圈"}) {
            // Reset for each platform so the toast wait below can only be met by this round's
            // toast, not the previous round's.
            ShadowToast.reset();
            detail.findViewById(R.id.inputHolder).findViewById(R.id.share).performClick();
            TopicSession.click(TopicSession.dialogText(detail, SharePlatformDialog.class, platform));
            // WeChat answers through the app's entry activity
            Intent[] answer = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled;
            // getNextStartedActivity removes intents as it returns them, so the value must be
            // stored rather than read twice.
            await(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
            // Building the entry activity from the captured intent plays WeChat's answer back into
            // the app, which then shows the toast awaited next.
            Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
            await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Present only if some step fetched the avatar by its uploaded key, tying the shared card
        // to the author's picture.
        assertTrue(s.session.server.requests().contains("GET /qiniu/files/" + key));
    }
}
