/*
 * Robolectric tests of the media picker over the fake media store, with Camera and Screenshots
 * folders under the cache directory. The tests cover three cases: picking images up to a limit and
 * narrowing the grid to one folder, taking a photo through the camera cell, and refusing a video
 * over five minutes. Each test opens the picker through open and drives it with tap. tap sends a
 * down and an up touch at the centre of a row, or of a view inside it, and idles the main looper
 * before and after.
 */
package com.veltadex.onigiri.jobs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectTest {

    private Application app;
    private FakeMediaStore store;
    private File camera;
    private File shots;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        // Before each test the read permission is granted, a fresh empty store is installed and
        // both folders are created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        store = FakeMediaStore.install();
        camera = new File(app.getCacheDir(), "Camera");
        shots = new File(app.getCacheDir(), "Screenshots");
        camera.mkdirs();
        shots.mkdirs();
    }

    @Test
    public void picksImagesUpToTheLimitFromAChosenFolder() {
        // Added as a, b, c, d, so the store lists them as d, c, b, a.
        store.add(new File(camera, "a.jpg"), 1, 0).add(new File(shots, "b.png"), 1, 0)
                .add(new File(camera, "c.jpg"), 1, 0).add(new File(shots, "d.png"), 1, 0);
        ActivityController<MediaSelectActivity> screen = open(MediaSelectActivity.createIntent(app, 2, null));
        RecyclerView grid = screen.get().findViewById(R.id.media_list);
        assertEquals(5, grid.getAdapter().getItemCount()); // the camera cell, then newest first

        // Positions 1 and 2 are d and c; position 3, which is b, is refused because the limit is
        // 2.
        tap(grid, 1, R.id.check_view);
        tap(grid, 2, R.id.check_view);
        tap(grid, 3, R.id.check_view); // over the limit of 2: not taken
        TextView confirm = screen.get().findViewById(R.id.confirm_button);
        // The confirm label shows the number selected over the limit, here 2/2.
        assertEquals(app.getString(R.string.image_select_confirm_count, "2/2"), confirm.getText().toString());

        // The folder chooser narrows the grid to one folder.
        screen.get().findViewById(R.id.folder_select_btn).performClick();
        idle();
        DialogFragment chooser = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("FolderDialogFragment");
        RecyclerView folders = chooser.getDialog().findViewById(R.id.folder_list);
        // The folder list holds three entries; position 2 is Camera, as the label check below
        // confirms.
        assertEquals(3, folders.getAdapter().getItemCount());

        tap(folders, 2, 0);
        assertEquals("Camera", ((TextView) screen.get().findViewById(R.id.folder_select_btn)).getText().toString());
        // The camera cell plus a and c.
        assertEquals(3, grid.getAdapter().getItemCount());

        confirm.performClick();
        ShadowActivity shadow = shadowOf(screen.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result keeps selection order, d before c, and still includes d from Screenshots
        // after the grid was narrowed to Camera.
        assertEquals(Arrays.asList(Uri.fromFile(new File(shots, "d.png")), Uri.fromFile(new File(camera, "c.jpg"))),
                MediaSelectActivity.getSelectedImages(shadow.getResultIntent()));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsReturned() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // as on a device, the public folders lie inside external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        store.add(new File(camera, "a.jpg"), 1, 0);
        ActivityController<MediaSelectActivity> screen = open(MediaSelectActivity.createIntent(app, 9, null));
        RecyclerView grid = screen.get().findViewById(R.id.media_list);

        // Child id 0 taps the whole row; position 0 is the camera cell.
        tap(grid, 0, 0);
        ShadowActivity shadow = shadowOf(screen.get());
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI from the app's file provider, not a file URI.
        assertTrue(output.toString().startsWith("content://com.fantuan.onigiri.fileprovider/"));

        // The camera app returns OK with an empty intent, so the picker must rely on the output
        // URI it chose itself.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        List<Uri> result = MediaSelectActivity.getSelectedImages(shadow.getResultIntent());
        assertEquals(1, result.size());
        // Compares only the last path segment, not the whole URI.
        assertEquals(output.getLastPathSegment(), result.get(0).getLastPathSegment());
        assertTrue(MediaSelectActivity.isFromCamera(shadow.getResultIntent()));
    }

    @Test
    public void aVideoOverFiveMinutesCannotBePicked() {
        // Six and four minutes in milliseconds are 360000 and 240000. short.mp4 is added last, so
        // it sits at position 1 and long.mp4 at position 2.
        store.add(new File(camera, "long.mp4"), 3, 6 * 60 * 1000).add(new File(camera, "short.mp4"), 3, 4 * 60 * 1000);
        Intent intent = MediaSelectActivity.createIntent(app, 2, 1, 2, false, -1f, null);
        ActivityController<MediaSelectActivity> screen = open(intent);
        RecyclerView grid = screen.get().findViewById(R.id.media_list);

        tap(grid, 2, R.id.check_view);
        // Tapping the long video only raises this toast and does not select it.
        assertEquals("视频时长需要小于5分钟", ShadowToast.getTextOfLatestToast());
        tap(grid, 1, R.id.check_view);
        screen.get().findViewById(R.id.confirm_button).performClick();
        assertEquals(Arrays.asList(Uri.fromFile(new File(camera, "short.mp4"))),
                MediaSelectActivity.getSelectedImages(shadowOf(screen.get()).getResultIntent()));
    }

    private ActivityController<MediaSelectActivity> open(Intent intent) {
        ActivityController<MediaSelectActivity> screen = Robolectric.buildActivity(MediaSelectActivity.class, intent).setup();
        // Lets the store query and the first layout finish before the test reads the grid.
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger tap on the child view (0: the row itself) of the list's row at position. */
    static void tap(RecyclerView list, int position, int childId) {
        idle();
        // The row at the position must already be bound and laid out, or no view holder is found
        // for it.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        // Coordinates are in the list's frame: the row's offset, plus the child's offset inside
        // the row, plus half the target's size. A row at 0,300 with a 40x40 check view at 20,10
        // gives x 40, y 330. The child's offset is taken from its parent, so the child must sit
        // directly in the row.
        float x = row.getLeft() + (childId == 0 ? 0 : target.getLeft()) + target.getWidth() / 2f;
        float y = row.getTop() + (childId == 0 ? 0 : target.getTop()) + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up comes 50 ms after down at the same point, a short, still touch that counts as a tap
        // rather than a long press or a drag.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        idle();
    }
}
