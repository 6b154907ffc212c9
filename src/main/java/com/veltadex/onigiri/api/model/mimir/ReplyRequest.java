/*
 * Holds the body sent to post a reply. It has the text, a content type, the author uid, two
 * Integer ids and a list of RichShareContent links, each mapped to its JSON key. The copy
 * constructor copies the scalar fields and puts the links in a new list.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReplyRequest {

  public ReplyRequest() {
  }

  /**
   * The argument must not be null, because its getters are called at once.
   */
  public ReplyRequest(ReplyRequest other) {
    this.contentType = other.getContentType();
    // Gives the copy its own ArrayList, so adding or removing links on one object does not affect
    // the other. The RichShareContent elements are still shared. A null links list on the source
    // throws NullPointerException here.
    this.links = new ArrayList<>(other.getLinks());
    this.parentId = other.getParentId();
    this.relatedId = other.getRelatedId();
    this.text = other.getText();
    this.uidAuthor = other.getUidAuthor();
  }

  // Member Variables

  @SerializedName("content_type")
  private String contentType;
  /**
   * Links here are RichShareContent, whereas QuestionRequest uses RichQuestionContent, so a link
   * list cannot be passed from one request type to the other.
   */
  @SerializedName("links")
  private List<RichShareContent> links;
  /**
   * parent_id and related_id are both boxed Integer, so either stays null when it is not set.
   * Gson's default settings then leave that key out of the JSON.
   */
  @SerializedName("parent_id")
  private Integer parentId;
  @SerializedName("related_id")
  private Integer relatedId;
  @SerializedName("text")
  private String text;
  @SerializedName("uid_author")
  private String uidAuthor;

  // Getters and Setters

  public String getContentType() {
    return contentType;
  }

  /**
   * Returns the stored list itself, so changes made through it are sent with this request.
   */
  public List<RichShareContent> getLinks() {
    return links;
  }

  public Integer getParentId() {
    return parentId;
  }

  public Integer getRelatedId() {
    return relatedId;
  }

  public String getText() {
    return text;
  }

  public String getUidAuthor() {
    return uidAuthor;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setLinks(List<RichShareContent> links) {
    this.links = links;
  }

  public void setParentId(Integer parentId) {
    this.parentId = parentId;
  }

  public void setRelatedId(Integer relatedId) {
    this.relatedId = relatedId;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setUidAuthor(String uidAuthor) {
    this.uidAuthor = uidAuthor;
  }
}
