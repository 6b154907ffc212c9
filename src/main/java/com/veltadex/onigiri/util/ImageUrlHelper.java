package com.veltadex.onigiri.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Adds image-view processing parameters to the URLs of images kept on the storage service
 * ("?imageView2/mode/w/width/h/height"). Local uris, empty values and URLs that already carry a
 * query are returned as they are.
 */
public class ImageUrlHelper {

    /** Size of the thumbnails requested where the caller gives none. */
    static final int DEFAULT_THUMBNAIL_SIZE = 200;

    public static String applyThumbnailParams(String url, int mode, int width, int height) {
        return append(url, "imageView2/" + mode + "/w/" + width + "/h/" + height);
    }

    /** Scaled to the width, keeping the aspect ratio. */
    public static String withWidth(String url, int width) {
        return append(url, "imageView2/2/w/" + width);
    }

    /** A square thumbnail, cut from the middle. */
    public static String applyDefaultThumbnail(String url) {
        return applyThumbnailParams(url, 1, DEFAULT_THUMBNAIL_SIZE, DEFAULT_THUMBNAIL_SIZE);
    }

    private static String append(String url, String params) {
        if (TextUtils.isEmpty(url) || !UriUtils.isWebUrl(Uri.parse(url)) || url.contains("?")) {
            return url;
        }
        return url + "?" + params;
    }
}
