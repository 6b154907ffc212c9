/*
 * Represents one share in list form, mapped by Gson to snake_case JSON keys. It carries the same
 * identifiers, ordinal, timestamps, check flag, author, content pair, related object and
 * statistics as LessonShareCard, but not the card's lesson, preamble and neighbouring-share
 * fields. Boxed fields stay null when a key is absent from the JSON. The copy constructor builds
 * new nested objects and copies scalar values by reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareItem {
    @SerializedName("author")
    private SimpleUser author;
    /**
     * content and latestContent are two separate bodies of the same type; either may be null after
     * parsing, but both must be present for the copy constructor.
     */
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
    /**
     * Timestamps are kept as unparsed strings.
     */
    @SerializedName("published_at")
    private String publishedAt;
    @SerializedName("related")
    private LessonReplyRelated related;
    /**
     * relatedId sits next to the related object; nothing here keeps the two in step, so setting
     * one does not update the other.
     */
    @SerializedName("related_id")
    private Integer relatedId;
    /**
     * shareId and id are distinct JSON keys; no code here derives one from the other.
     */
    @SerializedName("share_id")
    private Integer shareId;
    @SerializedName("statistics")
    private LessonShareStatistics statistics;
    @SerializedName("uid_author")
    private String uidAuthor;

    /**
     * No-argument constructor for Gson; every field starts null.
     */
    public LessonShareItem() {

    }

    /**
     * Copies another item: content and latestContent must each be non-null with a non-null links
     * list, or LessonShareContent's copy constructor throws NullPointerException. Author, related
     * and statistics go through their own copy constructors; the ten scalar fields are shared
     * references to immutable values.
     */
    public LessonShareItem(LessonShareItem another) {
        author = new SimpleUser(another.getAuthor());
        content = new LessonShareContent(another.getContent());
        createdAt = another.getCreatedAt();
        groupId = another.getGroupId();
        id = another.getId();
        isChecked = another.getIsChecked();
        latestContent = new LessonShareContent(another.getLatestContent());
        lessonId = another.getLessonId();
        ordinal = another.getOrdinal();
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

    public Long getLessonId() {
        return lessonId;
    }

    public Integer getOrdinal() {
        return ordinal;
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

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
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
