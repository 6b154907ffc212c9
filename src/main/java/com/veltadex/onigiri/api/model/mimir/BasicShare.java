/*
 * Holds one share record for Gson, binding each field to a snake_case JSON key through
 * @SerializedName. All fields use wrapper types, so an absent key yields null, which callers must
 * check before unboxing a Boolean or Integer. The fields and their copy logic match AwardResponse
 * without the author, award and recommended_by fields. Getters and setters pass values through
 * unchanged, and the copy constructor is the only method with any logic.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores no derived state, so setting one field never changes another, and no cross-field rule is
 * checked anywhere.
 */
public class BasicShare {

    @SerializedName(value = "commended_at")
    private String commendedAt;

    @SerializedName(value = "content_type")
    private String contentType;

    /**
     * created_at stays a string exactly as received; parsing or comparing it as a date happens
     * outside this class.
     */
    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;

    /**
     * Typed Long while id, parent_id and related_id are Integer, so group ids can go beyond the
     * 32-bit range.
     */
    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "in_commend")
    private Boolean inCommend;

    @SerializedName(value = "is_commended")
    private Boolean isCommended;

    @SerializedName(value = "is_from_leader")
    private Boolean isFromLeader;

    @SerializedName(value = "is_recommended")
    private Boolean isRecommended;

    /**
     * Flags such as is_top are Boolean objects, so a test like if (share.getIsTop()) throws
     * NullPointerException when the key was absent.
     */
    @SerializedName(value = "is_top")
    private Boolean isTop;

    /**
     * The only field that holds a mutable container, so it is the only one the copy constructor
     * treats specially.
     */
    @SerializedName(value = "links")
    private List<RichShareContent> links;

    @SerializedName(value = "parent_id")
    private Integer parentId;

    @SerializedName(value = "question_content")
    private String questionContent;

    @SerializedName(value = "related_id")
    private Integer relatedId;

    @SerializedName(value = "reply_reference")
    private String replyReference;

    @SerializedName(value = "share_type")
    private String shareType;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "uid_author")
    private String uidAuthor;

    @SerializedName(value = "words_num")
    private Integer wordsNum;

    /**
     * Used by Gson or by callers that fill the object through setters; all fields start null.
     */
    public BasicShare() {
    }

    /**
     * Copies another share field by field. A null source, or a source whose links list is null,
     * throws NullPointerException, the latter from the ArrayList copy constructor.
     */
    public BasicShare(BasicShare basicShare) {
        commendedAt = basicShare.getCommendedAt();
        contentType = basicShare.getContentType();
        createdAt = basicShare.getCreatedAt();
        fromReplyId = basicShare.getFromReplyId();
        groupId = basicShare.getGroupId();
        id = basicShare.getId();
        inCommend = basicShare.getInCommend();
        isCommended = basicShare.getIsCommended();
        isFromLeader = basicShare.getIsFromLeader();
        isRecommended = basicShare.getIsRecommended();
        isTop = basicShare.getIsTop();
        // The new ArrayList keeps the two objects' lists separate, but each RichShareContent
        // element is the same instance in both.
        links = new ArrayList<>(basicShare.getLinks());
        parentId = basicShare.getParentId();
        questionContent = basicShare.getQuestionContent();
        relatedId = basicShare.getRelatedId();
        replyReference = basicShare.getReplyReference();
        shareType = basicShare.getShareType();
        text = basicShare.getText();
        title = basicShare.getTitle();
        uidAuthor = basicShare.getUidAuthor();
        wordsNum = basicShare.getWordsNum();
    }

    public String getCommendedAt() {
        return commendedAt;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getFromReplyId() {
        return fromReplyId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getInCommend() {
        return inCommend;
    }

    public Boolean getIsCommended() {
        return isCommended;
    }

    public Boolean getIsFromLeader() {
        return isFromLeader;
    }

    public Boolean getIsRecommended() {
        return isRecommended;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    /**
     * Hands out the internal list, so callers that must not change this share should copy it
     * first.
     */
    public List<RichShareContent> getLinks() {
        return links;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    public String getReplyReference() {
        return replyReference;
    }

    public String getShareType() {
        return shareType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUidAuthor() {
        return uidAuthor;
    }

    public Integer getWordsNum() {
        return wordsNum;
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
     * No defensive copy is made, so the caller and this object share the same list from here on.
     */
    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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
}
