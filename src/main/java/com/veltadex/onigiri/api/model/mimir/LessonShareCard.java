package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Fullest view of one share. It has every LessonShareItem field plus lesson, preamble, nextShare
 * and previousShare. Its own id is an Integer, while lessonId is a Long to match the Long id of
 * LessonResponse.
 */
public class LessonShareCard {
    @c_2(a = "author")
    private SimpleUser author;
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
    @c_2(a = "lesson")
    private LessonResponse lesson;
    @c_2(a = "lesson_id")
    private Long lessonId;
    @c_2(a = "next_share")
    private LessonShareText nextShare;
    @c_2(a = "ordinal")
    private Integer ordinal;
    @c_2(a = "preamble")
    private LessonSharePreamble preamble;
    @c_2(a = "previous_share")
    private LessonShareText previousShare;
    @c_2(a = "published_at")
    private String publishedAt;
    @c_2(a = "related")
    private LessonReplyRelated related;
    @c_2(a = "related_id")
    private Integer relatedId;
    /**
     * id, shareId and relatedId are separate Integer fields. Nothing here ties them to each other
     * or relatedId to related.
     */
    @c_2(a = "share_id")
    private Integer shareId;
    @c_2(a = "statistics")
    private LessonShareStatistics statistics;
    @c_2(a = "uid_author")
    private String uidAuthor;

    public LessonShareCard() {

    }

    /**
     * Copy constructor. another must be non-null. Each nested object is rebuilt through its own
     * copy constructor. The shown constructors read their argument right away, so content,
     * latestContent, lesson and preamble must all be non-null. The links lists of content,
     * latestContent and preamble must be non-null too. Otherwise the copy throws
     * NullPointerException.
     */
    public LessonShareCard(LessonShareCard another) {
        author = new SimpleUser(another.getAuthor());
        content = new LessonShareContent(another.getContent());
        createdAt = another.getCreatedAt();
        groupId = another.getGroupId();
        id = another.getId();
        isChecked = another.getIsChecked();
        latestContent = new LessonShareContent(another.getLatestContent());
        // This also rebuilds the lesson's bio, latestBio, leader and statistics, so the copy
        // reaches as deep as those constructors go.
        lesson = new LessonResponse(another.getLesson());
        lessonId = another.getLessonId();
        nextShare = new LessonShareText(another.getNextShare());
        ordinal = another.getOrdinal();
        preamble = new LessonSharePreamble(another.getPreamble());
        previousShare = new LessonShareText(another.getPreviousShare());
        publishedAt = another.getPublishedAt();
        related = new LessonReplyRelated(another.getRelated());
        relatedId = another.getRelatedId();
        shareId = another.getShareId();
        statistics = new LessonShareStatistics(another.getStatistics());
        uidAuthor = another.getUidAuthor();
    }

    public SimpleUser getAuthor() {
        return author;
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

    public LessonResponse getLesson() {
        return lesson;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public LessonShareText getNextShare() {
        return nextShare;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public LessonSharePreamble getPreamble() {
        return preamble;
    }

    public LessonShareText getPreviousShare() {
        return previousShare;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public LessonReplyRelated getRelated() {
        return related;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    public Integer getShareId() {
        return shareId;
    }

    public LessonShareStatistics getStatistics() {
        return statistics;
    }

    public String getUidAuthor() {
        return uidAuthor;
    }

    public void setAuthor(SimpleUser author) {
        this.author = author;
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

    public void setLesson(LessonResponse lesson) {
        this.lesson = lesson;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setNextShare(LessonShareText nextShare) {
        this.nextShare = nextShare;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setPreamble(LessonSharePreamble preamble) {
        this.preamble = preamble;
    }

    public void setPreviousShare(LessonShareText previousShare) {
        this.previousShare = previousShare;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setRelated(LessonReplyRelated related) {
        this.related = related;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }

    public void setStatistics(LessonShareStatistics statistics) {
        this.statistics = statistics;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }
}
