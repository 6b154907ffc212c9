/*
 * Shared settings of the tag package: a switch for TagLog output, and colours parsed once when the
 * class loads.
 */
package com.veltadex.tagview;

import android.graphics.Color;

/**
 * TagView配置
 */
class TagConfig {

    /**
     * Mutable and true unless changed, so logging is on by default.
     */
    public static boolean debugEnabled = true;

    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#00BFFF");
    public static final int SELECTED_BACKGROUND_COLOR = Color.parseColor("#EAF9FF");
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ffffff");
    public static final int DELETE_COLOR = Color.parseColor("#ffffff");
    public static final int FALLBACK_COLOR = Color.parseColor("#ffffff");

}
