/*
 * Drives the full-screen video player in Robolectric under two network conditions. The first test
 * fakes an active mobile connection and registers a clip with ShadowMediaPlayer. It then opens the
 * player with a share id and the clip's Uri, and checks three things: playback waits on the
 * "videoConfirm" dialog, it starts once the view gets its surface, and the play/pause and exit
 * buttons work. The second test removes both Wi-Fi and mobile network info and checks that the
 * same dialog carries the no-connection text and closes the player. Time moves only through idle,
 * which advances the main looper's clock.
 */
package com.veltadex.onigiri.jobs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.veltadex.onigiri.ui.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void onMobileDataTheVideoPlaysAfterConsentWithItsControls() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared application context is set before the activity is built, so anything that
        // reads it during setup gets this test's application.
        AppConstants.applicationContext = app;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is registered both by type and as the active network, so
        // either kind of lookup sees mobile data rather than Wi-Fi.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        Uri video = Uri.parse("http://video.example/share/3.mp4");
        // ShadowMediaPlayer looks clips up by data source. MediaInfo(75400, 0) gives a 75400 ms
        // duration and no preparation delay, and the length label shows that as 1'15'' (75.4 s is
        // 1 minute and 15 whole seconds).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(75400, 0));

        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("shareId", 3).putExtra("videoUri", video);
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = screen.get();
        VideoView player = activity.findViewById(R.id.video_texture);
        // Nothing plays until the user agrees to stream over mobile data.
        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("videoConfirm");
        // The dialog's message is read as the first child of its content holder, so this assertion
        // depends on that layout order.
        ViewGroup content = warning.getDialog().findViewById(R.id.contentHolder);
        assertEquals("当前为非wifi网络，是否继续播放？", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(false, player.isPlaying());
        warning.getDialog().findViewById(R.id.buttonPositive).performClick();
        // the compositor hands the view its surface (Robolectric draws no frames)
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        // 2.5 s of looper time lets preparation finish and progress updates reach the labels,
        // which is why the position is expected to read 01'' or 02''.
        idle(2500);

        TextView position = activity.findViewById(R.id.position);
        TextView length = activity.findViewById(R.id.duration);
        assertTrue(player.isPlaying());
        assertEquals("1'15''", length.getText().toString());
        assertTrue(position.getText().toString().matches("0[12]''"));

        // The play/pause button pauses and resumes; the exit button closes the player.
        View action = activity.findViewById(R.id.action_btn);
        action.performClick();
        // The position is captured right after the pause tap, so the next check can show the label
        // stands still for 2 s of looper time.
        String pausedAt = position.getText().toString();
        idle(2000);
        assertEquals(false, player.isPlaying());
        assertEquals(pausedAt, position.getText().toString());
        action.performClick();
        idle(2000);
        assertTrue(player.isPlaying());
        // Both positions have the two-digit "0N''" form here, so string order matches time order,
        // e.g. 04'' sorts after 02''.
        assertTrue(position.getText().toString().compareTo(pausedAt) > 0);
        activity.findViewById(R.id.exit_btn).performClick();
        // isFinishing turns true once finish() has been called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnyNetworkOnADeviceWithoutWifiThePlayerOffersToClose() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both types leaves no connection of either kind.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("shareId", 3)
                .putExtra("videoUri", Uri.parse("http://video.example/share/3.mp4"));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("videoConfirm");
        ViewGroup content = warning.getDialog().findViewById(R.id.contentHolder);
        // Same dialog tag and layout as the mobile case; only the message differs, and here its
        // positive button closes the player instead of starting playback.
        assertEquals(app.getString(R.string.error_internet_unconnected), ((TextView) content.getChildAt(0)).getText().toString());
        warning.getDialog().findViewById(R.id.buttonPositive).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void idle(long ms) {
        // idleFor advances the paused main looper's clock by ms and runs every message due by
        // then, delayed ones included, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
