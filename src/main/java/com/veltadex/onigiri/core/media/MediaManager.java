package com.veltadex.onigiri.core.media;

import android.media.MediaMetadataRetriever;
import android.util.LruCache;

import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Logger;

import java.io.IOException;

/**
 * Singleton that transcodes a video file to H.264/AAC MP4 within a 960x540 bound and tracks
 * per-file progress.
 */
public class MediaManager {

    private static final int VIDEO_BITRATE = 960000;

    /**
     * Holds at most 10 progress entries. Once a key is evicted, getProgress reports -1 for it.
     */
    private LruCache<String, Double> progressCache;

    private MediaManager() {
        progressCache = new LruCache<String, Double>(10);
    }

    /**
     * Holder class defers creating the instance until the first getInstance call. The JVM's class
     * initialisation makes this thread-safe.
     */
    private static class InstanceHolder {
        public static final MediaManager instance = new MediaManager();
    }

    public static MediaManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The tag is hashed before lookup. Returns -1 when there is no entry, otherwise a fraction
     * that starts at 0.
     */
    public double getProgress(String tag) {
        String key = HashUtils.md5(tag);
        Double progress = progressCache.get(key);
        return progress != null ? progress : -1;
    }

    /**
     * Unlike getProgress, the key here is used as given, so callers must pass the already-hashed
     * key to reach the same entry.
     */
    public void setProgress(String key, double progress) {
        progressCache.put(key, progress);
    }

    /**
     * Transcodes srcVideoPath into an MP4 at destVideoPath and blocks until it is written. There is
     * one transcoder path: this runs VideoTranscoder, which reports progress under the MD5 of
     * destVideoPath.
     */
    public void transcode(String srcVideoPath, String destVideoPath) throws IOException {
        Logger.logDebug("MediaManager", "video path = " + srcVideoPath + "  output location = " + destVideoPath);
        VideoTranscoder.create(srcVideoPath, destVideoPath).transcodeAsync().toBlocking().single();
    }

    /**
     * Returns true when the pixel count exceeds 522240 or the bitrate exceeds 960000, e.g.
     * 1280x720 = 921600 pixels gives true. Missing or non-numeric metadata also gives true.
     */
    public boolean needResample(String srcVideoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcVideoPath);
        String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String strBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        Logger.logInfo("MediaManager", "needResample check params width="+strWidth+" height="+strHeight+" duration="+strDuration+" bitrate="+strBitrate);
        boolean shouldResample = true;
        try {
            int width = Integer.parseInt(strWidth);
            int height = Integer.parseInt(strHeight);
            int bitrate = Integer.parseInt(strBitrate);
            int pixel = width * height;
            shouldResample = (pixel > 522240)
                    || (bitrate > VIDEO_BITRATE);
        } catch (NumberFormatException e) {
        }
        return shouldResample;
    }
}
