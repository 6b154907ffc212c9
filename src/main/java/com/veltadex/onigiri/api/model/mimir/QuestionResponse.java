/*
 * Holds one question as returned in JSON, including a nested author, a nested group and a list of
 * RichQuestionContent links. The copy constructor copies the scalar fields by reference. It builds
 * a fresh UserResponse, a fresh GroupResponse and a new list, so the copy does not share those
 * objects or that list with the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionResponse {

  public QuestionResponse() {
  }

  /**
   * The argument must not be null, because its getters are called at once. The getters for author,
   * group and links are passed straight into constructors, so each of these should be set on the
   * source before copying.
   */
  public QuestionResponse(QuestionResponse other) {
    this.answerId = other.getAnswerId();
    // A new UserResponse is built from the source's author instead of reusing the same reference.
    this.author = new UserResponse(other.getAuthor());
    this.createdAt = other.getCreatedAt();
    // The nested group gets its own GroupResponse object. The separate groupId field is copied as
    // a plain value, and nothing here checks that the two agree.
    this.group = new GroupResponse(other.getGroup());
    this.groupId = other.getGroupId();
    this.hadUp = other.getHadUp();
    this.id = other.getId();
    this.isAnonymous = other.getIsAnonymous();
    this.isCheck = other.getIsCheck();
    // This copies the list but not its elements: both objects hold the same RichQuestionContent
    // items. ArrayList's copy constructor throws NullPointerException if links is null.
    this.links = new ArrayList<>(other.getLinks());
    this.title = other.getTitle();
    this.uidAuthor = other.getUidAuthor();
    this.upCount = other.getUpCount();
  }

  // Member Variables

  @SerializedName("answer_id")
  private Integer answerId;
  @SerializedName("author")
  private UserResponse author;
  /**
   * created_at is kept as the raw JSON string. Nothing here parses or validates it.
   */
  @SerializedName("created_at")
  private String createdAt;
  @SerializedName("group")
  private GroupResponse group;
  /**
   * groupId is a Long, while id and answerId are Integer. This matches the Long id in
   * PrivilegeGroup.
   */
  @SerializedName("group_id")
  private Long groupId;
  @SerializedName("had_up")
  private Boolean hadUp;
  @SerializedName("id")
  private Integer id;
  @SerializedName("is_anonymous")
  private Boolean isAnonymous;
  @SerializedName("is_check")
  private Boolean isCheck;
  @SerializedName("links")
  private List<RichQuestionContent> links;
  @SerializedName("title")
  private String title;
  @SerializedName("uid_author")
  private String uidAuthor;
  @SerializedName("up_count")
  private Integer upCount;

  // Getters and Setters

  public Integer getAnswerId() {
    return answerId;
  }

  public UserResponse getAuthor() {
    return author;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public GroupResponse getGroup() {
    return group;
  }

  public Long getGroupId() {
    return groupId;
  }

  public Boolean getHadUp() {
    return hadUp;
  }

  public Integer getId() {
    return id;
  }

  public Boolean getIsAnonymous() {
    return isAnonymous;
  }

  public Boolean getIsCheck() {
    return isCheck;
  }

  /**
   * Returns the live list, so a caller that changes it also changes this object.
   */
  public List<RichQuestionContent> getLinks() {
    return links;
  }

  public String getTitle() {
    return title;
  }

  public String getUidAuthor() {
    return uidAuthor;
  }

  public Integer getUpCount() {
    return upCount;
  }

  public void setAnswerId(Integer answerId) {
    this.answerId = answerId;
  }

  public void setAuthor(UserResponse author) {
    this.author = author;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setGroup(GroupResponse group) {
    this.group = group;
  }

  public void setGroupId(Long groupId) {
    this.groupId = groupId;
  }

  public void setHadUp(Boolean hadUp) {
    this.hadUp = hadUp;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setIsAnonymous(Boolean isAnonymous) {
    this.isAnonymous = isAnonymous;
  }

  public void setIsCheck(Boolean isCheck) {
    this.isCheck = isCheck;
  }

  public void setLinks(List<RichQuestionContent> links) {
    this.links = links;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUidAuthor(String uidAuthor) {
    this.uidAuthor = uidAuthor;
  }

  public void setUpCount(Integer upCount) {
    this.upCount = upCount;
  }
}
