/*
 * Models one chat message as the server returns it and Gson reads it. Its keys are those of
 * ChatMessageMixin and ChatMessageRequest plus author, is_chosen and related_message; without the
 * last two it matches ChatReply key for key. A message that answers another carries that other
 * message in related_message as a ChatReply, and since ChatReply has no related_message field,
 * nesting stops after one level. The copy constructor makes new author, links and related-message
 * objects, while the getters and setters pass references straight through.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageResponse {

    /**
     * Sits beside the plain uidAuthor string, and nothing here keeps the two in step, so a setter
     * call on one leaves the other as it was.
     */
    @SerializedName("author")
    private SimpleUser author;

    @SerializedName("award")
    private Integer award;

    @SerializedName("chat_room_id")
    private Integer chatRoomId;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    /**
     * Boolean rather than boolean, so there are three states: true, false, and null when the key
     * was absent from the JSON.
     */
    @SerializedName("is_chosen")
    private Boolean isChosen;

    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("mid")
    private String mid;

    @SerializedName("modified_at")
    private String modifiedAt;

    @SerializedName("related_id")
    private String relatedId;

    /**
     * Nested as a ChatReply, so the referenced message can have its own author and links but no
     * is_chosen or related_message of its own.
     */
    @SerializedName("related_message")
    private ChatReply relatedMessage;

    @SerializedName("role")
    private String role;

    @SerializedName("text")
    private String text;

    @SerializedName("uid_author")
    private String uidAuthor;

    public ChatMessageResponse() {
    }

    public ChatMessageResponse(ChatMessageResponse chatMessageResponse) {
        // A new SimpleUser is built from the source's author, so the copy does not hold the same
        // author instance as the source.
        this.author = new SimpleUser(chatMessageResponse.getAuthor());
        this.award = chatMessageResponse.getAward();
        this.chatRoomId = chatMessageResponse.getChatRoomId();
        this.contentType = chatMessageResponse.getContentType();
        this.createdAt = chatMessageResponse.getCreatedAt();
        this.groupId = chatMessageResponse.getGroupId();
        this.id = chatMessageResponse.getId();
        this.isChosen = chatMessageResponse.getIsChosen();
        // A null links is kept as null in the copy. That is the state after the
        // no-argument constructor.
        this.links = chatMessageResponse.getLinks() == null ? null : new ArrayList<>(chatMessageResponse.getLinks());
        this.messageType = chatMessageResponse.getMessageType();
        this.mid = chatMessageResponse.getMid();
        this.modifiedAt = chatMessageResponse.getModifiedAt();
        this.relatedId = chatMessageResponse.getRelatedId();
        // Goes through ChatReply's copy constructor, which in turn builds a new SimpleUser for the
        // nested author and a new ArrayList for its links.
        this.relatedMessage = new ChatReply(chatMessageResponse.getRelatedMessage());
        this.role = chatMessageResponse.getRole();
        this.text = chatMessageResponse.getText();
        this.uidAuthor = chatMessageResponse.getUidAuthor();
    }

    public SimpleUser getAuthor() {
        return this.author;
    }

    public Integer getAward() {
        return this.award;
    }

    public Integer getChatRoomId() {
        return this.chatRoomId;
    }

    public String getContentType() {
        return this.contentType;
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

    public Boolean getIsChosen() {
        return this.isChosen;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * response.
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

    public String getModifiedAt() {
        return this.modifiedAt;
    }

    public String getRelatedId() {
        return this.relatedId;
    }

    public ChatReply getRelatedMessage() {
        return this.relatedMessage;
    }

    public String getRole() {
        return this.role;
    }

    public String getText() {
        return this.text;
    }

    public String getUidAuthor() {
        return this.uidAuthor;
    }

    public void setAuthor(SimpleUser author) {
        this.author = author;
    }

    public void setAward(Integer award) {
        this.award = award;
    }

    public void setChatRoomId(Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public void setIsChosen(Boolean isChosen) {
        this.isChosen = isChosen;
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

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    /**
     * Stores the given reference as it is; unlike the copy constructor, this makes no new
     * ChatReply.
     */
    public void setRelatedMessage(ChatReply relatedMessage) {
        this.relatedMessage = relatedMessage;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }
}
