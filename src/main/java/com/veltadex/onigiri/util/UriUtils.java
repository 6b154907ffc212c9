/*
 * Classifies Uri values: a file-scheme check that maps null to false, and a whole-string match
 * against Android's web URL pattern.
 */
package com.veltadex.onigiri.util;

import android.net.Uri;
import android.util.Patterns;

public class UriUtils {

    public static boolean isFileUri(Uri uri) {
        if (uri == null) return false;
        return "file".equals(uri.getScheme());
    }

    public static boolean isWebUrl(Uri uri) {
        return Patterns.WEB_URL.matcher(uri.toString()).matches();
    }

}
