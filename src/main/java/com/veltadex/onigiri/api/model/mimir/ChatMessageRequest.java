package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the content side of a message. Unlike ChatMessageResponse, it has no author, id, chat
 * room, group or timestamp fields.
 */
public class ChatMessageRequest {

    @c_2(a = "award")
    private Integer award;

    @c_2(a = "content_type")
    private String contentType;

    @c_2(a = "links")
    private List<RichShareContent> links;

    @c_2(a = "message_type")
    private String messageType;

    @c_2(a = "mid")
    private String mid;

    @c_2(a = "related_id")
    private String relatedId;

    @c_2(a = "role")
    private String role;

    @c_2(a = "text")
    private String text;

    public ChatMessageRequest() {
    }

    /**
     * Copy constructor. Links go into a new ArrayList, so adding or removing links on the copy
     * leaves the source's list alone. The RichShareContent elements themselves are shared.
     */
    public ChatMessageRequest(ChatMessageRequest chatMessageRequest) {
        this.award = chatMessageRequest.getAward();
        this.contentType = chatMessageRequest.getContentType();
        // The source's links must be non-null, because new ArrayList<>(null) throws
        // NullPointerException. A source built with the no-argument constructor and never given
        // links fails here.
        this.links = new ArrayList<>(chatMessageRequest.getLinks());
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
