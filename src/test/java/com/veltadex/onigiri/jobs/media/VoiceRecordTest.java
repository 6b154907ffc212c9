/*
 * Records a voice clip on a group's post screen with Robolectric, using a fake microphone that
 * feeds a constant tone. Each test starts a stub session with its own phone number, creates a
 * group through the stub's routes and opens the post screen for it. The teardown clears the
 * microphone source and stops the session. Recording time passes on two clocks at once:
 * Thread.sleep lets the recorder's 20 ms reads happen in real time, while idle advances the main
 * looper so timers and animations run. Permission answers are delivered by calling the
 * RxPermissions fragment directly, since no system dialog appears here.
 */
package com.veltadex.onigiri.jobs.media;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.view.AudioPlayerView;
import com.veltadex.onigiri.ui.view.MediaProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    /**
     * The stub backend for one test, started in setUp and stopped in tearDown.
     */
    private StubSession session;

    @Before
    public void setUp() throws Exception {
        // frames follow the looper's clock, so the record button's 60 s animation runs in time
        ShadowChoreographer.setPaused(true);
        session = StubSession.start("13900001414");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the tone so a later test's recorder does not read it.
        ShadowAudioRecord.clearSource();
        session.stop();
    }

    @Test
    public void aVoiceClipIsRecordedOnceTheMicrophoneIsAllowedAndPlaysBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long groupId = GroupRoutes.createGroup(session.uid, "读书会", 0).getId();
        hearATone();
        ActivityController<PostShareActivity> screen = Robolectric.buildActivity(PostShareActivity.class,
                PostShareActivity.newCreateShareIntent(app, groupId)).setup();
        PostShareActivity activity = screen.get();
        // Short looper steps let the screen finish its setup and the audio panel open before
        // anything is checked.
        idle(100);
        activity.findViewById(R.id.action_audio).performClick();
        idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_view).getVisibility());
        TextView hint = activity.findViewById(R.id.hint);
        assertEquals(app.getString(R.string.audio_record_start), hint.getText().toString());

        // The first tap asks for the microphone; refused, nothing records.
        View record = activity.findViewById(R.id.record);
        record.performClick();
        // After a denial the timer stays invisible and the hint is unchanged, showing that no
        // recording began.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timer).getVisibility());
        assertEquals(app.getString(R.string.audio_record_start), hint.getText().toString());

        // Allowed, the next tap records until the button is tapped again.
        record.performClick();
        // The permission is granted on the shadow application before the answer arrives, so any
        // check made while handling the answer sees it as held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        // 1.5 s of real time lets the recorder read about 75 blocks of 20 ms. The following 1.5 s
        // of looper time moves the timer and the record animation forward by the same amount.
        Thread.sleep(1500);
        idle(1500);
        record.performClick();
        // The bubble appears only after the stop tap has been handled, so the test waits for it
        // instead of checking at once.
        await(() -> activity.findViewById(R.id.audio_bubble) != null);
        assertEquals(app.getString(R.string.audio_record_reset), hint.getText().toString());

        // The clip in the post plays back in its voice bubble.
        AudioPlayerView bubble = activity.findViewById(R.id.audio_bubble);
        // From here on every data source reports a 1500 ms clip, so the bubble's progress bar is
        // expected to take 1500 as its maximum.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        bubble.getControlButton().performClick();
        idle(1000);
        // The progress bar is taken as the bubble's second child, so this depends on the bubble's
        // layout order.
        MediaProgressBar bar = (MediaProgressBar) bubble.getChildAt(1);
        assertEquals(1500, bar.getMax());
        assertFalse(bar.isLoading()); // progress ticks arrived
    }

    @Test
    public void aClipStillRecordingWhenTheScreenIsLeftIsNotAttached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long groupId = GroupRoutes.createGroup(session.uid, "读书会", 0).getId();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hearATone();
        ActivityController<PostShareActivity> screen = Robolectric.buildActivity(PostShareActivity.class,
                PostShareActivity.newCreateShareIntent(app, groupId)).setup();
        PostShareActivity activity = screen.get();
        idle(100);
        activity.findViewById(R.id.action_audio).performClick();
        idle(300);
        activity.findViewById(R.id.record).performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        Thread.sleep(1000);
        idle(1000);

        // Leaving the screen mid-clip cancels the clip; back on the screen, nothing is attached.
        screen.pause().stop();
        Thread.sleep(1000);
        idle(1000);
        screen.start().resume();
        idle(100);
        // No bubble and the start hint again show that the half-made clip was dropped, not
        // attached.
        assertNull(activity.findViewById(R.id.audio_bubble));
        TextView hint = activity.findViewById(R.id.hint);
        assertEquals(app.getString(R.string.audio_record_start), hint.getText().toString());
    }

    /** The microphone hears a tone, read in 20 ms blocks as a device delivers them. */
    private static void hearATone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every requested short is set to 1200, so each read gets a full, non-silent
                // buffer. The 20 ms sleep paces reads like real hardware.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1200);
                sleep(20);
                // Returning the requested count reports a full read.
                return sizeInShorts;
            }
        });
    }

    /** The user's answer in the system's permission dialog. */
    private static void answerPermission(PostShareActivity activity, int result) {
        // The lookup uses the platform FragmentManager, not the support one, because that is where
        // the RxPermissions fragment is found under its tag.
        RxPermissions.PermissionsFragment asked = (RxPermissions.PermissionsFragment)
                activity.getFragmentManager().findFragmentByTag("RxPermissionsFragment");
        // Calling the result handler directly delivers the answer the system dialog would give:
        // request code 42, the single microphone permission and the chosen result.
        asked.onRequestPermissionsResult(42, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{result});
        idle(100);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers further up can still see that the thread
            // was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    private static void idle(long ms) {
        // Advances only the main looper's clock; background threads are not moved forward by this,
        // which is why the tests also sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
