package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Share body used in requests. It has no author, related, relatedId, shareId or statistics. It
 * still carries id, createdAt and publishedAt, and whatever is set there is kept as is.
 */
public class LessonShareRequest {
    @c_2(a = "content")
    private LessonShareContent content;
    @c_2(a = "created_at")
    private String createdAt;
    @c_2(a = "group_id")
    private Long groupId;
    @c_2(a = "id")
    private Integer id;
    @c_2(a = "is_checked")
    private Boolean isChecked;
    @c_2(a = "latest_content")
    private LessonShareContent latestContent;
    @c_2(a = "lesson_id")
    private Long lessonId;
    @c_2(a = "ordinal")
    private Integer ordinal;
    @c_2(a = "published_at")
    private String publishedAt;
    @c_2(a = "uid_author")
    private String uidAuthor;


    public LessonShareRequest() {

    }

    /**
     * another must be non-null, and so must content and latestContent together with their links
     * lists. Otherwise the LessonShareContent copy constructor throws NullPointerException. The
     * scalar fields are immutable and are shared.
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
