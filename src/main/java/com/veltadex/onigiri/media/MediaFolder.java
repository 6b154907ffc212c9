/*
 * Groups media items under a name and a cover Uri; items starts empty and callers add to it
 * directly.
 */
package com.veltadex.onigiri.media;

import android.net.Uri;

import java.util.ArrayList;

public class MediaFolder {
    public String name;
    public Uri cover;
    public ArrayList<MediaItem> items;

    public MediaFolder(String name, Uri cover) {
        this.name = name;
        this.cover = cover;
        items = new ArrayList<>();
    }
}
