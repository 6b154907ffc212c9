package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a share. The share classes use it for both content and latestContent.
 */
public class LessonShareContent {
    @c_2(a = "check_state")
    private String checkState;

    @c_2(a = "content_type")
    private String contentType;

    @c_2(a = "links")
    private List<RichShareContent> links;

    @c_2(a = "text")
    private String text;

    @c_2(a = "title")
    private String title;

    public LessonShareContent() {

    }

    public LessonShareContent(LessonShareContent another) {
        checkState = another.getCheckState();
        contentType = another.getContentType();
        // getLinks() must be non-null, since ArrayList's copy constructor throws
        // NullPointerException on null. The new list is separate, but its RichShareContent
        // elements are the same instances as in another.
        links = new ArrayList<>(another.getLinks());
        text = another.getText();
        title = another.getTitle();
    }

    public String getCheckState() {
        return checkState;
    }

    public String getContentType() {
        return contentType;
    }

    public List<RichShareContent> getLinks() {
        return links;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
