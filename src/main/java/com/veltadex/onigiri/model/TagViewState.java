/*
 * Pairs a Tag view with the TagResponse it shows, so either can be found from the other.
 */
package com.veltadex.onigiri.model;

import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.tagview.Tag;

public class TagViewState{
    /**
     * Both fields are null until set.
     */
    private Tag tagView;
    private TagResponse tagResponse;

    public Tag getTagView() {
        return tagView;
    }

    public void setTagResponse(TagResponse tagResponse) {
        this.tagResponse = tagResponse;
    }

    public void setTagView(Tag tagView) {
        this.tagView = tagView;
    }

    public TagResponse getTagResponse() {
        return tagResponse;
    }
}
