/*
 * Holds one group share as read from JSON through Gson, which fills the private fields by their
 * @SerializedName keys without calling the setters. Every field is a boxed type or a reference, so
 * any key missing from the payload stays null rather than zero or false. The copy constructor
 * gives a second item whose author and links list are new objects, while all other values, being
 * immutable Strings, Integers, Longs and Booleans, are shared with the source. Getters and setters
 * hand out and take the same references without copying.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组分享基本类型
 */

public class SimpleShareItem{
    /**
     * Nested object that Gson builds from the "author" JSON object; null when the key is absent or
     * JSON null.
     */
    @SerializedName("author")
    private SimpleUser author;

    /**
     * Timestamps here and in createdAt and publishedAt are kept as the raw JSON strings; nothing
     * in this class parses or checks their format.
     */
    @SerializedName("commended_at")
    private String commendedAt;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Integer ids such as this one, id, parentId and relatedId only accept JSON numbers that fit
     * in 32 bits, and Gson fails the whole parse on a larger value.
     */
    @SerializedName("from_reply_id")
    private Integer fromReplyId;

    /**
     * Long, unlike the Integer ids here, so group ids beyond the int range still parse.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    /**
     * The flags are boxed: an absent key leaves null, and unboxing the getter's result into a
     * boolean then throws NullPointerException, so callers must test for null first.
     */
    @SerializedName("in_commend")
    private Boolean inCommend;

    @SerializedName("is_check")
    private Boolean isCheck;

    @SerializedName("is_commended")
    private Boolean isCommended;

    @SerializedName("is_from_leader")
    private Boolean isFromLeader;

    @SerializedName("is_recommended")
    private Boolean isRecommended;

    @SerializedName("is_top")
    private Boolean isTop;

    /**
     * Gson fills this with a list of RichShareContent built from the JSON array; null when the key
     * is missing.
     */
    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("parent_id")
    private Integer parentId;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("question_content")
    private String questionContent;

    @SerializedName("related_id")
    private Integer relatedId;

    @SerializedName("reply_reference")
    private String replyReference;

    @SerializedName("share_type")
    private String shareType;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_author")
    private String uidAuthor;

    @SerializedName("words_num")
    private Integer wordsNum;

    /**
     * Used by Gson, which calls a no-argument constructor when one exists and then sets fields by
     * reflection; all fields start null.
     */
    public SimpleShareItem() {
    }

    public SimpleUser getAuthor() {
        return this.author;
    }

    public String getCommendedAt() {
        return this.commendedAt;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Integer getFromReplyId() {
        return this.fromReplyId;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Integer getId() {
        return this.id;
    }

    public Boolean getInCommend() {
        return this.inCommend;
    }

    public Boolean getIsCheck() {
        return this.isCheck;
    }

    public Boolean getIsCommended() {
        return this.isCommended;
    }

    public Boolean getIsFromLeader() {
        return this.isFromLeader;
    }

    public Boolean getIsRecommended() {
        return this.isRecommended;
    }

    public Boolean getIsTop() {
        return this.isTop;
    }

    /**
     * Returns the live list; adding or removing elements through it changes this item, and for a
     * copy made by the copy constructor only that copy's list.
     */
    public List<RichShareContent> getLinks() {
        return this.links;
    }

    public Integer getParentId() {
        return this.parentId;
    }

    public String getPublishedAt() {
        return this.publishedAt;
    }

    public String getQuestionContent() {
        return this.questionContent;
    }

    public Integer getRelatedId() {
        return this.relatedId;
    }

    public String getReplyReference() {
        return this.replyReference;
    }

    public String getShareType() {
        return this.shareType;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUidAuthor() {
        return this.uidAuthor;
    }

    public Integer getWordsNum() {
        return this.wordsNum;
    }

    public void setAuthor(SimpleUser author) {
        this.author = author;
    }

    public void setCommendedAt(String commendedAt) {
        this.commendedAt = commendedAt;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFromReplyId(Integer fromReplyId) {
        this.fromReplyId = fromReplyId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInCommend(Boolean inCommend) {
        this.inCommend = inCommend;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsCommended(Boolean isCommended) {
        this.isCommended = isCommended;
    }

    public void setIsFromLeader(Boolean isFromLeader) {
        this.isFromLeader = isFromLeader;
    }

    public void setIsRecommended(Boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show here.
     */
    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    public void setReplyReference(String replyReference) {
        this.replyReference = replyReference;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }

    public void setWordsNum(Integer wordsNum) {
        this.wordsNum = wordsNum;
    }

    /**
     * Copy constructor. The source's links must be non-null, since the ArrayList copy constructor
     * throws NullPointerException on null. The author goes through SimpleUser's own constructor so
     * the copy holds a separate SimpleUser object.
     */
    public SimpleShareItem(SimpleShareItem simpleShareItem) {
        this.author = new SimpleUser(simpleShareItem.getAuthor());
        this.commendedAt = simpleShareItem.getCommendedAt();
        this.contentType = simpleShareItem.getContentType();
        this.createdAt = simpleShareItem.getCreatedAt();
        this.fromReplyId = simpleShareItem.getFromReplyId();
        this.groupId = simpleShareItem.getGroupId();
        this.id = simpleShareItem.getId();
        this.inCommend = simpleShareItem.getInCommend();
        this.isCheck = simpleShareItem.getIsCheck();
        this.isCommended = simpleShareItem.getIsCommended();
        this.isFromLeader = simpleShareItem.getIsFromLeader();
        this.isRecommended = simpleShareItem.getIsRecommended();
        this.isTop = simpleShareItem.getIsTop();
        // Only the list is new; each RichShareContent element is the same object in both items, so
        // editing an element through one item shows in the other.
        this.links = new ArrayList<>(simpleShareItem.getLinks());
        this.parentId = simpleShareItem.getParentId();
        this.publishedAt = simpleShareItem.getPublishedAt();
        this.questionContent = simpleShareItem.getQuestionContent();
        this.relatedId = simpleShareItem.getRelatedId();
        this.replyReference = simpleShareItem.getReplyReference();
        this.shareType = simpleShareItem.getShareType();
        this.text = simpleShareItem.getText();
        this.title = simpleShareItem.getTitle();
        this.uidAuthor = simpleShareItem.getUidAuthor();
        this.wordsNum = simpleShareItem.getWordsNum();
    }
}
