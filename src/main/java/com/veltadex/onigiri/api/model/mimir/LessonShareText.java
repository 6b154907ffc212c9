/*
 * Holds one lesson share record, with Gson binding each snake_case JSON key to the field named in
 * its annotation. Its fields and copy logic match LessonShareResponse. Data comes in through Gson,
 * the setters or the copy constructor. Every field is boxed or a reference, so a key absent from
 * the payload reads back as null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareText {

    @SerializedName(value = "content")
    private LessonShareContent content;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * isChecked is a Boolean rather than a boolean, so a caller must handle null before unboxing
     * it when the payload omits is_checked.
     */
    @SerializedName(value = "is_checked")
    private Boolean isChecked;

    @SerializedName(value = "latest_content")
    private LessonShareContent latestContent;

    @SerializedName(value = "lesson_id")
    private Long lessonId;

    /**
     * ordinal is stored as sent; nothing here enforces a range or uniqueness.
     */
    @SerializedName(value = "ordinal")
    private Integer ordinal;

    /**
     * publishedAt and createdAt are separate raw strings, and nothing here checks their order.
     */
    @SerializedName(value = "published_at")
    private String publishedAt;

    @SerializedName(value = "uid_author")
    private String uidAuthor;

    public LessonShareText() {
    }

    /**
     * Needs a non-null other. content and latestContent each go through the LessonShareContent
     * copy constructor, so this instance gets its own nested objects. The immutable scalar and
     * String fields are shared by reference.
     */
    public LessonShareText(LessonShareText other) {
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
