/*
 * Models a message that another message answers, as Gson reads it from the related_message key of
 * ChatMessageResponse and ChatReplyItem. Its fields mirror ChatMessageResponse's, including author
 * as a SimpleUser and links as a RichShareContent list. The copy constructor gives new author and
 * links objects, while the getters and setters hand over the stored references directly.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
 * 回复的聊天，不包含 related_message, is_chosen
 */
public class ChatReply {

    /**
     * Object form of the author; the separate uidAuthor string is not derived from it and is set
     * on its own.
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
     * Gson fills this with a list when the key holds a JSON array; when the key is absent, the
     * field stays null.
     */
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

    @SerializedName("role")
    private String role;

    @SerializedName("text")
    private String text;

    @SerializedName("uid_author")
    private String uidAuthor;

    public ChatReply() {
    }

    /**
     * Builds a separate top-level object from another ChatReply: Strings and boxed numbers are
     * immutable and are copied by reference, while the author and links get new containers.
     */
    public ChatReply(ChatReply chatReply) {
        // Calls the SimpleUser constructor that takes a SimpleUser, so this reply and the source
        // hold different author instances.
        this.author = new SimpleUser(chatReply.getAuthor());
        this.award = chatReply.getAward();
        this.chatRoomId = chatReply.getChatRoomId();
        this.contentType = chatReply.getContentType();
        this.createdAt = chatReply.getCreatedAt();
        this.groupId = chatReply.getGroupId();
        this.id = chatReply.getId();
        // The ArrayList copy is shallow: adding or removing entries on one list leaves the other
        // unchanged, but both lists point at the same RichShareContent elements.
        this.links = new ArrayList<>(chatReply.getLinks());
        this.messageType = chatReply.getMessageType();
        this.mid = chatReply.getMid();
        this.modifiedAt = chatReply.getModifiedAt();
        this.relatedId = chatReply.getRelatedId();
        this.role = chatReply.getRole();
        this.text = chatReply.getText();
        this.uidAuthor = chatReply.getUidAuthor();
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

    /**
     * Returns the live list, not a copy, so edits made through it change this reply.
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

    /**
     * Keeps the caller's list, so the caller and this reply then share it.
     */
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
