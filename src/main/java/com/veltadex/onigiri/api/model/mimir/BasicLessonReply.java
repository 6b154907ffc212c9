/*
 * Gson model of a reply record tied to a lesson, a group and a share, with author, check flag and
 * two timestamps, each bound to a snake_case JSON key. Absent keys leave fields null. The copy
 * constructor copies all nine fields through the getters, and since all are immutable values the
 * copy stands alone.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class BasicLessonReply {

  @SerializedName("created_at")
  private String createdAt;

  @SerializedName("group_id")
  private Long groupId;

  /**
   * Integer while group and lesson ids are Long; Gson rejects a JSON number outside int range
   * here, and likewise for related_id and share_id.
   */
  @SerializedName("id")
  private Integer id;

  /**
   * Nullable Boolean, so a reply whose JSON lacks is_checked reads null, not false.
   */
  @SerializedName("is_checked")
  private Boolean isChecked;

  @SerializedName("lesson_id")
  private Long lessonId;

  @SerializedName("published_at")
  private String publishedAt;

  @SerializedName("related_id")
  private Integer relatedId;

  @SerializedName("share_id")
  private Integer shareId;

  @SerializedName("uid_author")
  private String uidAuthor;

  public BasicLessonReply() {

  }

  /**
   * Throws NullPointerException when given null.
   */
  public BasicLessonReply(final BasicLessonReply items) {
    this.createdAt = items.getCreatedAt();
    this.groupId = items.getGroupId();
    this.id = items.getId();
    this.isChecked = items.getIsChecked();
    this.lessonId = items.getLessonId();
    this.publishedAt = items.getPublishedAt();
    this.relatedId = items.getRelatedId();
    this.shareId = items.getShareId();
    this.uidAuthor = items.getUidAuthor();
  }

  public String getCreatedAt() {
    return this.createdAt;
  }
  public Long getGroupId() {
    return this.groupId;
  }
  public Integer getId() {
    return this.id;
  }
  public Boolean getIsChecked() {
    return this.isChecked;
  }
  public Long getLessonId() {
    return this.lessonId;
  }
  public String getPublishedAt() {
    return this.publishedAt;
  }
  public Integer getRelatedId() {
    return this.relatedId;
  }
  public Integer getShareId() {
    return this.shareId;
  }
  public String getUidAuthor() {
    return this.uidAuthor;
  }

  public void setCreatedAt(final String createdAt) {
    this.createdAt = createdAt;
  }
  public void setGroupId(final Long groupId) {
    this.groupId = groupId;
  }
  public void setId(final Integer id) {
    this.id = id;
  }
  public void setIsChecked(final Boolean isChecked) {
    this.isChecked = isChecked;
  }
  public void setLessonId(final Long lessonId) {
    this.lessonId = lessonId;
  }
  public void setPublishedAt(final String publishedAt) {
    this.publishedAt = publishedAt;
  }
  public void setRelatedId(final Integer relatedId) {
    this.relatedId = relatedId;
  }
  public void setShareId(final Integer shareId) {
    this.shareId = shareId;
  }
  public void setUidAuthor(final String uidAuthor) {
    this.uidAuthor = uidAuthor;
  }

}
