/*
 * Holds the body sent to post a question: a title, a content type, an anonymity flag and a list of
 * RichQuestionContent links, each mapped to its JSON key. The copy constructor gives the copy its
 * own list.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionRequest {

  public QuestionRequest() {
  }

  /**
   * Copying links into a new ArrayList means that adding or removing items on the copy leaves the
   * source's list unchanged. The RichQuestionContent elements themselves are still shared. The
   * ArrayList constructor throws NullPointerException on a null list, so the source needs links
   * set, even if only to an empty list.
   */
  public QuestionRequest(QuestionRequest other) {
    this.contentType = other.getContentType();
    this.isAnonymous = other.getIsAnonymous();
    this.links = new ArrayList<>(other.getLinks());
    this.title = other.getTitle();
  }

  // Member Variables

  @SerializedName("content_type")
  private String contentType;
  @SerializedName("is_anonymous")
  private Boolean isAnonymous;
  @SerializedName("links")
  private List<RichQuestionContent> links;
  @SerializedName("title")
  private String title;

  // Getters and Setters

  public String getContentType() {
    return contentType;
  }

  public Boolean getIsAnonymous() {
    return isAnonymous;
  }

  /**
   * Returns the stored list itself, not a copy, so changes made through it show up in this object.
   */
  public List<RichQuestionContent> getLinks() {
    return links;
  }

  public String getTitle() {
    return title;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setIsAnonymous(Boolean isAnonymous) {
    this.isAnonymous = isAnonymous;
  }

  public void setLinks(List<RichQuestionContent> links) {
    this.links = links;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
