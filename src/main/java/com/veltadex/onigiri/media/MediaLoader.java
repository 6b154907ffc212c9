/*
 * Queries MediaStore files through a CursorLoader for images, videos or audio, chosen by a bit
 * mask and sorted newest first. It turns the cursor into MediaItems, groups them into folders by
 * parent directory, and hands both lists to each registered listener. The first folder gathers all
 * items; the other folders follow in the order their first item appears. Videos without a stored
 * duration get it from MediaMetadataRetriever, along with any missing width or height.
 */
package com.veltadex.onigiri.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoader implements LoaderManager.LoaderCallbacks {
    /**
     * The flags are separate bits and can be combined, for example TYPE_IMAGE | TYPE_VIDEO = 3.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 1 << 1;
    public static final int TYPE_AUDIO = 1 << 2;
    private Uri contentUri = MediaStore.Files.getContentUri("external");
    private Context context;
    private List<LoadListener> listeners;
    private int mediaType;

    MediaLoader(Context context, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
    }

    private void loadMetadata(MediaItem mediaItem) {
        // Only videos whose duration is still 0 are opened; images and videos with a stored
        // duration skip the file read.
        if (mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && mediaItem.duration == 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mediaItem.uri.getPath());
                try {
                    // extractMetadata can return null; Long.valueOf then throws
                    // NumberFormatException and the duration falls back to 0.
                    mediaItem.duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (NumberFormatException e) {
                    mediaItem.duration = 0;
                }
                // Width and height are read from the file only when the store left them at 0.
                if (mediaItem.width == 0) {
                    try {
                        mediaItem.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    } catch (NumberFormatException e) {
                        mediaItem.width = 0;
                    }
                }
                if (mediaItem.height == 0) {
                    try {
                        mediaItem.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } catch (NumberFormatException e) {
                        mediaItem.height = 0;
                    }
                }
            } catch (RuntimeException e) {
                // The file could not be opened; the stored values stay as they are.
            } finally {
                try {
                    // release runs whether or not opening the file failed.
                    retriever.release();
                } catch (Exception e) {
                    // Nothing more to free.
                }
            }
        }
    }

    private String[] getProjection(int mediaType) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE};
        // DURATION is requested only when the video bit is set; MediaItem reads it when present.
        if ((mediaType & TYPE_VIDEO) != 0) {
            projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION};
        }
        return projection;
    }

    /**
     * Joins one MEDIA_TYPE clause per set bit with OR. For example, mask 3 gives "media_type=1 OR
     * media_type=3", built from the MediaStore type constants.
     */
    private String buildSelection(int mediaType) {
        String selection = "";
        if ((mediaType & TYPE_IMAGE) != 0) { //image
            // Adds " OR " only when an earlier clause already exists.
            selection = selection.isEmpty() ? "" : selection + " OR ";
            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if ((mediaType & TYPE_VIDEO) != 0) {  //video
            selection = selection.isEmpty() ? "" : selection + " OR ";
            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        if ((mediaType & TYPE_AUDIO) != 0) { //audio
            selection = selection.isEmpty() ? "" : selection + " OR ";
            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        return selection;
    }

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null or empty cursor produces no callback, so listeners never receive an empty result.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            MediaItem mediaItem;
            //place to store all images and folders together
            List<MediaItem> imageList = new ArrayList<>();
            List<MediaFolder> folderList = new ArrayList<>();
            //create a map to construct folders
            Map<String, MediaFolder> folderMap = new HashMap<>();
            //all folder(first one in the list) stores all images
            MediaFolder allFolder = new MediaFolder("全部", Uri.parse(""));
            folderList.add(allFolder);
            do {
                mediaItem = new MediaItem(cursor);
                imageList.add(mediaItem);
                loadMetadata(mediaItem);
                //add to all folder first
                allFolder.items.add(mediaItem);
                //add an image to its folder
                File parent = new File(mediaItem.uri.getPath()).getParentFile();
                // Items whose parent directory does not exist appear only in the all-items folder.
                if (parent != null && parent.exists()) {
                    String absolutePath = parent.getAbsolutePath();
                    // Folders are keyed by absolute path, so two directories with the same name
                    // stay separate.
                    if (!folderMap.containsKey(absolutePath)) {
                        MediaFolder mediaFolder = new MediaFolder(parent.getName(), Uri.parse(parent.getAbsolutePath()));
                        folderMap.put(absolutePath, mediaFolder);
                        folderList.add(mediaFolder);
                    }
                    folderMap.get(absolutePath).items.add(mediaItem);
                }
            } while (cursor.moveToNext());
            if (listeners != null) {
                for (LoadListener listener : listeners) {
                    // Every listener receives the same list objects.
                    listener.onLoaded(imageList, folderList);
                }
            }
        }
    }

    public void addListener(LoadListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // DATE_ADDED DESC puts the newest first, and each folder's items keep that order.
        return new CursorLoader(context, contentUri, getProjection(mediaType), buildSelection(mediaType), null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    interface LoadListener {
        void onLoaded(List<MediaItem> items, List<MediaFolder> folders);
    }
}
