/*
 * Represents one share returned by a search, with Gson mapping snake_case JSON keys onto its
 * fields: text, question content, tags, links, a content type string and timestamps. The copy
 * constructor gives the copy new tag and link lists but keeps their elements and all scalar values
 * shared. A missing key leaves its field null, and this includes the lists.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchShareResponse {

    /**
     * contentType is a free string; nothing here limits it to a fixed set or ties it to which of
     * text, questionContent or links is filled.
     */
    @SerializedName(value = "content_type")
    private String contentType;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * inCommend is a nullable Boolean, so unboxing it without a null check throws when in_commend
     * is absent.
     */
    @SerializedName(value = "in_commend")
    private Boolean inCommend;

    @SerializedName(value = "links")
    private List<RichShareContent> links;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "published_at")
    private String publishedAt;

    @SerializedName(value = "question_content")
    private String questionContent;

    @SerializedName(value = "tags")
    private List<String> tags;

    @SerializedName(value = "text")
    private String text;

    public SearchShareResponse() {
    }

    /**
     * Requires a non-null other whose links and tags are both non-null. Each goes through the
     * ArrayList copy constructor, which throws NullPointerException on null.
     */
    public SearchShareResponse(SearchShareResponse other) {
        this.contentType = other.getContentType();
        this.createdAt = other.getCreatedAt();
        this.groupId = other.getGroupId();
        this.id = other.getId();
        this.inCommend = other.getInCommend();
        // The RichShareContent entries are shared with other; only the list is new.
        this.links = new ArrayList<RichShareContent>(other.getLinks());
        this.name = other.getName();
        this.publishedAt = other.getPublishedAt();
        this.questionContent = other.getQuestionContent();
        // Tags are immutable strings in a new list, so adding or removing tags on either object
        // stays local to that object.
        this.tags = new ArrayList<String>(other.getTags());
        this.text = other.getText();
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getInCommend() {
        return inCommend;
    }

    public List<RichShareContent> getLinks() {
        return links;
    }

    public String getName() {
        return name;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInCommend(Boolean inCommend) {
        this.inCommend = inCommend;
    }

    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setText(String text) {
        this.text = text;
    }

}
