/*
 * Gson model of one chat message: award, content and message type, id, related id, sender role,
 * text and a list of link cards, each bound to a snake_case JSON key and left null when the key is
 * absent. The link list is the only mutable member, so the copy constructor gives the copy its own
 * list, while getLinks and setLinks hand the list itself across.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseChatMessage {

  /**
   * 奖励积分值
   */
  @SerializedName("award")
  private Integer award;

  /**
   * 展示消息的类型
   */
  @SerializedName("content_type")
  private String contentType;

  /**
   * 分享分卡片的消息
   */
  @SerializedName("links")
  private List<RichShareContent> links;

  /**
   * 消息类型
   */
  @SerializedName("message_type")
  private String messageType;

  /**
   * 消息id
   */
  @SerializedName("mid")
  private String mid;

  /**
   * 相关消息的id
   */
  @SerializedName("related_id")
  private String relatedId;

  /**
   * 消息发送者的角色
   */
  @SerializedName("role")
  private String role;

  /**
   * 消息的文字内容
   */
  @SerializedName("text")
  private String text;

  public BaseChatMessage() {

  }

  /**
   * Wraps the links in a new ArrayList, so adding or removing items in the copy's list leaves the
   * source's list untouched; the RichShareContent elements themselves are still shared. The
   * source's links must be non-null, because the ArrayList copy constructor throws
   * NullPointerException on null, as happens for a message deserialized without a links key.
   */
  public BaseChatMessage(final BaseChatMessage items) {
    this.award = items.getAward();
    this.contentType = items.getContentType();
    this.links = new ArrayList<>(items.getLinks());
    this.messageType = items.getMessageType();
    this.mid = items.getMid();
    this.relatedId = items.getRelatedId();
    this.role = items.getRole();
    this.text = items.getText();
  }

  public Integer getAward() {
    return this.award;
  }
  public String getContentType() {
    return this.contentType;
  }
  /**
   * Returns the stored list itself, so changes made through it are seen by this message.
   */
  public List<RichShareContent> getLinks() {
    return this.links;
  }
  public String getMessageType() {
    return this.messageType;
  }
  public String getMid() {
    return this.mid;
  }
  public String getRelatedId() {
    return this.relatedId;
  }
  public String getRole() {
    return this.role;
  }
  public String getText() {
    return this.text;
  }

  public void setAward(final Integer award) {
    this.award = award;
  }
  public void setContentType(final String contentType) {
    this.contentType = contentType;
  }
  public void setLinks(final List<RichShareContent> links) {
    this.links = links;
  }
  public void setMessageType(final String messageType) {
    this.messageType = messageType;
  }
  public void setMid(final String mid) {
    this.mid = mid;
  }
  public void setRelatedId(final String relatedId) {
    this.relatedId = relatedId;
  }
  public void setRole(final String role) {
    this.role = role;
  }
  public void setText(final String text) {
    this.text = text;
  }

}
