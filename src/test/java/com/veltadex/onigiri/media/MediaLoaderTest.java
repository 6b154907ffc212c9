/*
 * Feeds MediaLoader hand-built MediaStore cursors and inspects what its listener receives. The
 * first test shows the grouping: an all-items folder comes first, then one folder for each parent
 * directory that exists on disk. Rows under a missing directory appear only in the all-items
 * folder. The second test shows that a video row with a stored duration of 0, whose file does not
 * exist, still loads with duration 0. onCursorLoaded is called directly with a null loader.
 */
package com.veltadex.onigiri.media;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {

    @Test
    public void rowsGroupIntoAnAllFolderAndOneFolderPerExistingDirectory() {
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        File shots = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshots");
        // Only the directories are created; the image files in them never exist, so grouping
        // depends on the parent directory alone.
        camera.mkdirs();
        shots.mkdirs();
        MatrixCursor cursor = new MatrixCursor(new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE});
        // Rows go in with ids 4, 3, 2, 1, and each id is also used as its DATE_ADDED.
        addImage(cursor, 4, new File(camera, "c.jpg"));
        addImage(cursor, 3, new File(shots, "s.png"));
        addImage(cursor, 2, new File(camera, "b.jpg"));
        // Its parent directory does not exist, so this row gets no folder of its own.
        addImage(cursor, 1, new File("/no/such/dir/a.jpg"));

        final List<MediaFolder> loaded = new ArrayList<>();
        MediaLoader loader = new MediaLoader(RuntimeEnvironment.getApplication(), MediaLoader.TYPE_IMAGE);
        loader.addListener(new MediaLoader.LoadListener() {
            @Override
            public void onLoaded(List<MediaItem> items, List<MediaFolder> folders) {
                loaded.addAll(folders);
            }
        });
        loader.onCursorLoaded(null, cursor);

        assertEquals(3, loaded.size());
        assertEquals("全部", loaded.get(0).name);
        // All four rows, the one under the missing directory included.
        assertEquals(4, loaded.get(0).items.size());
        assertEquals("Camera", loaded.get(1).name);
        assertEquals(2, loaded.get(1).items.size());
        // Camera's first item is id 4, the first Camera row in the cursor.
        assertEquals(4, loaded.get(1).items.get(0).id);
        assertEquals("Screenshots", loaded.get(2).name);
        assertEquals(1, loaded.get(2).items.size());
    }

    @Test
    public void aVideoWithNoDurationStoredOrReadableStillLoads() {
        // The clip file is never created, so its duration cannot be read from the file either.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        MatrixCursor cursor = new MatrixCursor(new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION});
        // The duration column holds 0, and width and height are 0 as well.
        cursor.addRow(new Object[]{1, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4",
                clip.getName(), clip.getAbsolutePath(), 1, 0, 0, 1000, 0});

        final List<MediaItem> loaded = new ArrayList<>();
        MediaLoader loader = new MediaLoader(RuntimeEnvironment.getApplication(), MediaLoader.TYPE_VIDEO);
        loader.addListener(new MediaLoader.LoadListener() {
            @Override
            public void onLoaded(List<MediaItem> items, List<MediaFolder> folders) {
                loaded.addAll(items);
            }
        });
        loader.onCursorLoaded(null, cursor);

        assertEquals(1, loaded.size());
        // The item is loaded with duration 0 rather than dropped.
        assertEquals(0, loaded.get(0).duration);
    }

    /**
     * Adds a 100x100 image row of size 1000 that reuses the id as DATE_ADDED; the MIME type is
     * image/jpeg even for the .png file.
     */
    private static void addImage(MatrixCursor cursor, int id, File file) {
        cursor.addRow(new Object[]{id, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg",
                file.getName(), file.getAbsolutePath(), id, 100, 100, 1000});
    }
}
