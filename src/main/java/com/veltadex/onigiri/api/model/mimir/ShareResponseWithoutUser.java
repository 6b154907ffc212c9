/*
 * Holds one share record as read from or written to JSON through Gson, with each field bound to a
 * snake_case key by its SerializedName annotation. Every field is a boxed type or a reference, so
 * a key missing from the JSON leaves the field null rather than a default such as zero or false,
 * and callers must check for null before unboxing. The copy constructor builds a separate
 * instance: its scalar fields hold the same immutable values as the source, and its links list is
 * a fresh list. No method validates or derives anything; getters and setters read and write the
 * fields directly.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareResponseWithoutUser {

    /**
     * The timestamp fields (commendedAt, createdAt) are kept as the raw JSON strings; nothing in
     * this class parses them into a date type.
     */
    @SerializedName(value = "commended_at")
    private String commendedAt;

    @SerializedName(value = "content_type")
    private String contentType;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;

    /**
     * groupId is a Long, while id, parentId, relatedId and fromReplyId are Integer, so only the
     * group id can hold values beyond Integer's range.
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

    @SerializedName(value = "is_top")
    private Boolean isTop;

    /**
     * Gson fills this as a list of RichShareContent objects. An absent or null links key leaves it
     * null, which is different from an empty list, and the copy constructor keeps that difference.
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

    /**
     * wordsNum is stored as it was sent; nothing here recomputes it from text, so changing text
     * through setText does not update it.
     */
    @SerializedName(value = "words_num")
    private Integer wordsNum;

    public ShareResponseWithoutUser() {
    }

    /**
     * Every field except links is copied by reference. Because String, Integer, Long and Boolean
     * are immutable, later setter calls on either instance never reach the other. A null argument
     * throws NullPointerException at the first getter call.
     */
    public ShareResponseWithoutUser(ShareResponseWithoutUser shareResponseWithoutUser) {
        this.commendedAt = shareResponseWithoutUser.getCommendedAt();
        this.contentType = shareResponseWithoutUser.getContentType();
        this.createdAt = shareResponseWithoutUser.getCreatedAt();
        this.fromReplyId = shareResponseWithoutUser.getFromReplyId();
        this.groupId = shareResponseWithoutUser.getGroupId();
        this.id = shareResponseWithoutUser.getId();
        this.inCommend = shareResponseWithoutUser.getInCommend();
        this.isCommended = shareResponseWithoutUser.getIsCommended();
        this.isFromLeader = shareResponseWithoutUser.getIsFromLeader();
        this.isRecommended = shareResponseWithoutUser.getIsRecommended();
        this.isTop = shareResponseWithoutUser.getIsTop();
        // Only the list is new; the RichShareContent elements are the same objects as the
        // source's, so mutating one shows in both. If the source's links is null, the copy's
        // links stays null as well.
        this.links = shareResponseWithoutUser.getLinks() == null
                ? null : new ArrayList<>(shareResponseWithoutUser.getLinks());
        this.parentId = shareResponseWithoutUser.getParentId();
        this.questionContent = shareResponseWithoutUser.getQuestionContent();
        this.relatedId = shareResponseWithoutUser.getRelatedId();
        this.replyReference = shareResponseWithoutUser.getReplyReference();
        this.shareType = shareResponseWithoutUser.getShareType();
        this.text = shareResponseWithoutUser.getText();
        this.title = shareResponseWithoutUser.getTitle();
        this.uidAuthor = shareResponseWithoutUser.getUidAuthor();
        this.wordsNum = shareResponseWithoutUser.getWordsNum();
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
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object.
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

    /**
     * The setters for the is-prefixed Boolean fields keep the is prefix in their names to pair
     * with their getters, while the parameter drops it. Gson writes the fields directly and does
     * not call these setters.
     */
    public void setIsCommended(Boolean commended) {
        isCommended = commended;
    }

    public void setIsFromLeader(Boolean fromLeader) {
        isFromLeader = fromLeader;
    }

    public void setIsRecommended(Boolean recommended) {
        isRecommended = recommended;
    }

    public void setIsTop(Boolean top) {
        isTop = top;
    }

    /**
     * Stores the caller's list as given, without the copy that the copy constructor makes, so
     * later changes to that list show here. Null is accepted.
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
