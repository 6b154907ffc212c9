/*
 * Describes a share as a request body mapped by Gson to snake_case JSON keys: identifiers, lesson
 * and group ids, ordinal, timestamps, check flag, author uid, and the current and latest content.
 * Unlike LessonShareItem it has no author object, related object or statistics. Under Gson's
 * default settings, null fields are left out when serializing, so fields that are never set do not
 * appear in the JSON.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareRequest {
    @SerializedName("content")
    private LessonShareContent content;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("group_id")
    private Long groupId;
    @SerializedName("id")
    private Integer id;
    @SerializedName("is_checked")
    private Boolean isChecked;
    @SerializedName("latest_content")
    private LessonShareContent latestContent;
    @SerializedName("lesson_id")
    private Long lessonId;
    @SerializedName("ordinal")
    private Integer ordinal;
    @SerializedName("published_at")
    private String publishedAt;
    /**
     * Only the author's uid string is carried, not a SimpleUser object.
     */
    @SerializedName("uid_author")
    private String uidAuthor;


    /**
     * Leaves every field null, so a request built with this constructor and a few setters
     * serializes only those fields under Gson's defaults.
     */
    public LessonShareRequest() {

    }

    /**
     * Copies another request: content and latestContent must be non-null with non-null links
     * lists, since both go through LessonShareContent's copy constructor; the remaining eight
     * fields are immutable values copied by reference.
     */
    public LessonShareRequest(LessonShareRequest another) {
        content = new LessonShareContent(another.getContent());
        createdAt = another.getCreatedAt();
        groupId = another.getGroupId();
        id = another.getId();
        isChecked = another.getIsChecked();
        latestContent = new LessonShareContent(another.getLatestContent());
        lessonId = another.getLessonId();
        ordinal = another.getOrdinal();
        publishedAt = another.getPublishedAt();
        uidAuthor = another.getUidAuthor();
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
