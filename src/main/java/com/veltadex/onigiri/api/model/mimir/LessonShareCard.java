/*
 * Models a single lesson share as a full card, bound by Gson to snake_case JSON keys. Besides the
 * share's identifiers, ordinal, timestamps and check flag, it embeds the author, the current and
 * latest content, the parent lesson as a LessonResponse, a preamble, the next and previous shares,
 * a related object and statistics. The copy constructor builds a new instance of every nested
 * object through that type's own copy constructor and copies scalar values by reference. The
 * RichShareContent elements inside the copied link lists stay shared with the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareCard {
    @SerializedName("author")
    private SimpleUser author;
    @SerializedName("content")
    private LessonShareContent content;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("group_id")
    private Long groupId;
    /**
     * Integer, unlike the Long id of LessonResponse; lessonId below has that same Long type.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("is_checked")
    private Boolean isChecked;
    @SerializedName("latest_content")
    private LessonShareContent latestContent;
    /**
     * The embedded lesson is copied through LessonResponse's copy constructor, which in turn
     * copies that lesson's bios, leader and statistics.
     */
    @SerializedName("lesson")
    private LessonResponse lesson;
    @SerializedName("lesson_id")
    private Long lessonId;
    @SerializedName("next_share")
    private LessonShareText nextShare;
    /**
     * The same Integer position value that LessonShareOrdinalItem pairs with an id; this class
     * does not check it for gaps or duplicates.
     */
    @SerializedName("ordinal")
    private Integer ordinal;
    @SerializedName("preamble")
    private LessonSharePreamble preamble;
    @SerializedName("previous_share")
    private LessonShareText previousShare;
    @SerializedName("published_at")
    private String publishedAt;
    @SerializedName("related")
    private LessonReplyRelated related;
    @SerializedName("related_id")
    private Integer relatedId;
    @SerializedName("share_id")
    private Integer shareId;
    @SerializedName("statistics")
    private LessonShareStatistics statistics;
    @SerializedName("uid_author")
    private String uidAuthor;

    /**
     * No-argument constructor for Gson; all fields start null until set from JSON or by setters.
     */
    public LessonShareCard() {

    }

    /**
     * Copies another card. content, latestContent and preamble go through copy constructors that
     * call getters and wrap the links in a new ArrayList, so each must be non-null with a non-null
     * links list, or NullPointerException is thrown. lesson must likewise be non-null because
     * LessonResponse's copy constructor calls its getters. Author, both neighbouring shares,
     * related and statistics are copied through their own copy constructors.
     */
    public LessonShareCard(LessonShareCard another) {
        author = new SimpleUser(another.getAuthor());
        content = new LessonShareContent(another.getContent());
        createdAt = another.getCreatedAt();
        groupId = another.getGroupId();
        id = another.getId();
        isChecked = another.getIsChecked();
        latestContent = new LessonShareContent(another.getLatestContent());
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
