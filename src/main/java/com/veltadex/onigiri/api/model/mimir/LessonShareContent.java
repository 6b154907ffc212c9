/*
 * Holds the body of a share (title, text, content type, check state and a list of rich link items)
 * as Gson maps it to and from snake_case JSON keys. The share card, item and request classes nest
 * it and copy it through the copy constructor here.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonShareContent {
    @SerializedName("check_state")
    private String checkState;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    public LessonShareContent() {

    }

    /**
     * The links list is rebuilt as a new ArrayList with the same RichShareContent elements, so
     * adding or removing links on the copy leaves the source list unchanged. another and its links
     * must be non-null, or NullPointerException is thrown.
     */
    public LessonShareContent(LessonShareContent another) {
        checkState = another.getCheckState();
        contentType = another.getContentType();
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
