/*
 * Gson model of a share record tied to a lesson and group, with author, check flag, ordinal and
 * two timestamps bound to snake_case JSON keys. The copy constructor copies all eight fields; none
 * is mutable, so later setter calls on either instance leave the other unchanged.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class BasicLessonShare {

  @SerializedName("created_at")
  private String createdAt;

  @SerializedName("group_id")
  private Long groupId;

  @SerializedName("id")
  private Integer id;

  @SerializedName("is_checked")
  private Boolean isChecked;

  @SerializedName("lesson_id")
  private Long lessonId;

  /**
   * Ordinal is stored as given; this class neither assigns it nor checks that it is unique or
   * contiguous across shares.
   */
  @SerializedName("ordinal")
  private Integer ordinal;

  @SerializedName("published_at")
  private String publishedAt;

  @SerializedName("uid_author")
  private String uidAuthor;

  public BasicLessonShare() {

  }

  /**
   * A null argument throws NullPointerException on the first getter call.
   */
  public BasicLessonShare(final BasicLessonShare items) {
    this.createdAt = items.getCreatedAt();
    this.groupId = items.getGroupId();
    this.id = items.getId();
    this.isChecked = items.getIsChecked();
    this.lessonId = items.getLessonId();
    this.ordinal = items.getOrdinal();
    this.publishedAt = items.getPublishedAt();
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
  public Integer getOrdinal() {
    return this.ordinal;
  }
  public String getPublishedAt() {
    return this.publishedAt;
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
  public void setOrdinal(final Integer ordinal) {
    this.ordinal = ordinal;
  }
  public void setPublishedAt(final String publishedAt) {
    this.publishedAt = publishedAt;
  }
  public void setUidAuthor(final String uidAuthor) {
    this.uidAuthor = uidAuthor;
  }

}
