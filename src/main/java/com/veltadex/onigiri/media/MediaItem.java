/*
 * Holds one media file. The Cursor constructor copies id, file Uri, name, size, dimensions, media
 * type, MIME type and an optional duration from a MediaStore row. The Uri constructor makes a bare
 * item holding only a Uri. Two items are equal when their Uris are equal.
 */
package com.veltadex.onigiri.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaItem {
    public int id;
    public Uri uri;
    public String displayName;
    public String mimeType;
    public int width, height, size;
    public int mediaType;
    public long duration;

    public MediaItem(Cursor cursor) {
        // set id and uri
        id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        // The Uri is built from the file path in the DATA column, so it is a file Uri rather than
        // a content Uri.
        uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))));
        // set display name
        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        // set image size
        width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
        height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
        // set size
        size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        // set mediaType
        mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
        // set mimeType
        mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        // set duration
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        // getColumnIndex returns -1 when the query left out DURATION, as queries without the video
        // bit do, so duration then stays 0.
        if (durationIndex > -1) {
            duration = cursor.getLong(durationIndex);
        }
    }

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        // An item with a null uri equals nothing, not even itself.
        if (obj instanceof MediaItem && uri != null) {
            return uri.equals(((MediaItem) obj).uri);
        }
        return false;
    }
}
