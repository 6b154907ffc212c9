/*
 * Writes Android log lines with a "[devlog]" prefix, only while TagConfig.debugEnabled is true.
 */
package com.veltadex.tagview;

import android.util.Log;

/**
 * 日志输出
 */
class TagLog {

    public static void verbose(String tag, String msg) {
        if (TagConfig.debugEnabled) {
            Log.v(tag, "[devlog]" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (TagConfig.debugEnabled) {
            Log.d(tag, "[devlog]" + msg);
        }
    }
}
