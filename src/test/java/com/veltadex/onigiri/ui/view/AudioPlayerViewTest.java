/*
 * Plays a stub media source into an AudioPlayerView through MediaPlayerWrapper and follows its
 * progress bar through loading, preparation and a player error. The main looper is advanced by
 * hand to move the shadow player's clock.
 */
package com.veltadex.onigiri.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.media.MediaPlayerWrapper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerViewTest {

    @Test
    public void thePlayersCallbacksDriveTheVoiceBubble() {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        String url = "http://voice.example/share.mp3";
        // The source is 20000 ms long with a 100 ms preparation delay. The error is set at 10000
        // ms, before the end, so the error and not completion stops playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 100);
        info.scheduleErrorAtOffset(10000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), info);

        AudioPlayerView bubble = new AudioPlayerView(app);
        // Relies on the progress bar being the bubble's second child.
        MediaProgressBar bar = (MediaProgressBar) bubble.getChildAt(1);
        new MediaPlayerWrapper(app).play(url, bubble);
        assertTrue(bar.isEnabled());
        assertTrue(bar.isLoading());

        // Prepared: the bar spans the duration; the first progress tick ends the loading state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms the 100 ms preparation is long done, and playback has run long enough to
        // tick.
        assertEquals(20000, bar.getMax());
        assertFalse(bar.isLoading());

        // A player error resets the bubble and says so; the released player lets the bubble go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        // 1000 plus 15000 ms puts the clock at 16000, past the 10000 ms error and short of the
        // 20000 ms end.
        assertEquals("播放出错", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bar.getProgress());
        assertFalse(bar.isEnabled());
    }
}
