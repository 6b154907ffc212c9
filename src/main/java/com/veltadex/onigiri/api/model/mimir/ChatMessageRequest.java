/*
 * Carries the fields a client sends for a chat message: text, links, content and message type,
 * role, award, mid and related_id. Together with the keys of ChatMessageMixin these make up every
 * key of ChatMessageResponse except author, is_chosen and related_message. Callers fill it through
 * setters after the no-argument constructor, or clone one with the copy constructor.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageRequest {

    @SerializedName("award")
    private Integer award;

    @SerializedName("content_type")
    private String contentType;

    /**
     * Holds whatever list was passed to setLinks or read by Gson; the getter hands back that same
     * list, so changes made through it show up in this request.
     */
    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("mid")
    private String mid;

    /**
     * A plain string key that is not linked to any object here; ChatMessageResponse pairs the same
     * related_id key with a related_message object.
     */
    @SerializedName("related_id")
    private String relatedId;

    @SerializedName("role")
    private String role;

    @SerializedName("text")
    private String text;

    public ChatMessageRequest() {
    }

    /**
     * The links list is copied into a new ArrayList, so later adds or removes on either list stay
     * separate, while both requests share the RichShareContent elements in it.
     */
    public ChatMessageRequest(ChatMessageRequest chatMessageRequest) {
        this.award = chatMessageRequest.getAward();
        this.contentType = chatMessageRequest.getContentType();
        // A source built with the no-argument constructor and never given links has null links;
        // the copy keeps them null.
        this.links = chatMessageRequest.getLinks() == null ? null : new ArrayList<>(chatMessageRequest.getLinks());
        this.messageType = chatMessageRequest.getMessageType();
        this.mid = chatMessageRequest.getMid();
        this.relatedId = chatMessageRequest.getRelatedId();
        this.role = chatMessageRequest.getRole();
        this.text = chatMessageRequest.getText();
    }

    public Integer getAward() {
        return this.award;
    }

    public String getContentType() {
        return this.contentType;
    }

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

    public void setAward(Integer award) {
        this.award = award;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setText(String text) {
        this.text = text;
    }
}
