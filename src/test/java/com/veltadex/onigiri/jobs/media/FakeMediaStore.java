/*
 * Stands in for the media store's content provider in Robolectric tests. install registers a new
 * instance under the media store authority, add records rows for files, and query returns those
 * rows as a cursor filtered by media type. The provider holds nothing but this in-memory list;
 * insert, update, delete and getType return null or 0.
 */
package com.veltadex.onigiri.jobs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Test support: the device's media store, answering the picker's query with the rows a test adds. */
public class FakeMediaStore extends ContentProvider {

    /**
     * Column order of every stored row; query finds a requested column's value by its index here,
     * so each projected name must be one of these.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};

    private final List<Object[]> rows = new ArrayList<>();

    public static FakeMediaStore install() {
        FakeMediaStore store = new FakeMediaStore();
        // Registers the store with the shadow resolver for the media store authority, so queries
        // the app makes there reach this instance.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** A row for the file, newest added last; durationMs 0 for an image. */
    public FakeMediaStore add(File file, int mediaType, long durationMs) {
        // Inserts at the front, so the list runs newest first. Id and date added are the row count
        // before insertion plus one: adding a then b gives [b (2), a (1)]. Media type 3 gets a
        // video MIME type, any other type an image one.
        rows.add(0, new Object[]{rows.size() + 1, mediaType, mediaType == 3 ? "video/mp4" : "image/jpeg",
                file.getName(), file.getAbsolutePath(), rows.size() + 1, 100, 100, 1000, durationMs});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // Keeps a row when the selection text names its type, e.g. "media_type=1"; the
            // selection must not be null, and arguments and sort order are ignored, so rows always
            // come back newest first.
            if (selection.contains("media_type=" + row[1])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
