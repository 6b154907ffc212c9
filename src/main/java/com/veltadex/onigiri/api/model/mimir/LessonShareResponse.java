/*
 * Holds one lesson share as JSON sends it, with Gson mapping each snake_case key to the camelCase
 * field named in its annotation. An instance is filled by Gson, by the setters, or by copying
 * another instance through the copy constructor. The copy constructor duplicates the two nested
 * content objects instead of sharing them. Every field is a boxed or reference type, so any key
 * missing from the payload leaves that field null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareResponse {

    /**
     * Both content and latestContent use the same type, and the copy constructor copies each one
     * separately, so a change to one instance's nested content does not reach the other instance.
     */
    @SerializedName(value = "content")
    private LessonShareContent content;

    /**
     * Timestamps stay as the raw strings from the payload; nothing here parses them or checks
     * their format.
     */
    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "is_checked")
    private Boolean isChecked;

    @SerializedName(value = "latest_content")
    private LessonShareContent latestContent;

    @SerializedName(value = "lesson_id")
    private Long lessonId;

    @SerializedName(value = "ordinal")
    private Integer ordinal;

    @SerializedName(value = "published_at")
    private String publishedAt;

    @SerializedName(value = "uid_author")
    private String uidAuthor;

    public LessonShareResponse() {
    }

    /**
     * Requires a non-null other, because every field is read through its getters. The Long,
     * Integer, Boolean and String values are immutable, so copying their references is enough.
     */
    public LessonShareResponse(LessonShareResponse other) {
        this.content = new LessonShareContent(other.getContent());
        this.createdAt = other.getCreatedAt();
        this.groupId = other.getGroupId();
        this.id = other.getId();
        this.isChecked = other.getIsChecked();
        this.latestContent = new LessonShareContent(other.getLatestContent());
        this.lessonId = other.getLessonId();
        this.ordinal = other.getOrdinal();
        this.publishedAt = other.getPublishedAt();
        this.uidAuthor = other.getUidAuthor();
    }

    public LessonShareContent getContent() {
        return content;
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

    public Boolean getIsChecked() {
        return isChecked;
    }

    public LessonShareContent getLatestContent() {
        return latestContent;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getUidAuthor() {
        return uidAuthor;
    }

    public void setContent(LessonShareContent content) {
        this.content = content;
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

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setLatestContent(LessonShareContent latestContent) {
        this.latestContent = latestContent;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }

}
