/*
 * Holds one award record that Gson reads from or writes to JSON, each field bound to a snake_case
 * key by @SerializedName. Every field is an object wrapper, so a key missing from the JSON leaves
 * that field null rather than a primitive default such as 0 or false. It repeats every field of
 * BasicShare and adds an author object, an integer award and a recommended_by string, but it does
 * not extend BasicShare, so a field added to one class is not picked up by the other. Apart from
 * the getters and setters, only the copy constructor does any work.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder with no validation: setters accept any value, including null, and getters
 * return exactly what was stored.
 */
public class AwardResponse {

    /**
     * Decoded from a nested JSON object into a SimpleUser, unlike the reply classes that keep the
     * author as a plain string.
     */
    @SerializedName(value = "author")
    private SimpleUser author;
    @SerializedName(value = "award")
    private Integer award;
    /**
     * Timestamps such as commended_at and created_at are kept as raw strings, and no date parsing
     * happens here, so callers must parse them themselves.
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
     * The only id held as a Long, so it accepts values past Integer's maximum of 2147483647 that
     * the Integer ids cannot hold.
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
     * A list of nested objects, so Gson decodes each JSON array element into its own
     * RichShareContent.
     */
    @SerializedName(value = "links")
    private List<RichShareContent> links;

    @SerializedName(value = "parent_id")
    private Integer parentId;

    @SerializedName(value = "question_content")
    private String questionContent;

    @SerializedName(value = "recommended_by")
    private String recommendedBy;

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
     * Gson can build instances through this no-argument constructor, after which every field stays
     * null until JSON data or a setter fills it.
     */
    public AwardResponse() {
    }

    /**
     * Builds a second response from an existing one. The source must not be null, and its links
     * must not be null either, because they are passed to the ArrayList copy constructor, which
     * throws NullPointerException on a null collection.
     */
    public AwardResponse(AwardResponse awardResponse) {
        // The author is duplicated through SimpleUser's own copy constructor, so how deep that
        // copy goes, and how a null author is handled, depend on that constructor.
        author = new SimpleUser(awardResponse.getAuthor());
        // Wrapper and String values are immutable, so copying their references is enough to keep
        // the two objects apart for these fields.
        award = awardResponse.getAward();
        commendedAt = awardResponse.getCommendedAt();
        contentType = awardResponse.getContentType();
        createdAt = awardResponse.getCreatedAt();
        fromReplyId = awardResponse.getFromReplyId();
        groupId = awardResponse.getGroupId();
        id = awardResponse.getId();
        inCommend = awardResponse.getInCommend();
        isCommended = awardResponse.getIsCommended();
        isFromLeader = awardResponse.getIsFromLeader();
        isRecommended = awardResponse.getIsRecommended();
        isTop = awardResponse.getIsTop();
        // A fresh list means adding or removing links on the copy leaves the source's list
        // unchanged, but the RichShareContent elements are shared by both objects, since ArrayList
        // copies only references.
        links = new ArrayList<>(awardResponse.getLinks());
        parentId = awardResponse.getParentId();
        questionContent = awardResponse.getQuestionContent();
        recommendedBy = awardResponse.getRecommendedBy();
        relatedId = awardResponse.getRelatedId();
        replyReference = awardResponse.getReplyReference();
        shareType = awardResponse.getShareType();
        text = awardResponse.getText();
        title = awardResponse.getTitle();
        uidAuthor = awardResponse.getUidAuthor();
        wordsNum = awardResponse.getWordsNum();
    }

    public SimpleUser getAuthor() {
        return author;
    }

    public Integer getAward() {
        return award;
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
     * Returns the stored list itself, not a copy, so edits made through it change this object; it
     * is null when the JSON had no links key and no setter was called.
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

    public String getRecommendedBy() {
        return recommendedBy;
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

    /**
     * Stores the given SimpleUser by reference, so later changes to that object show up here.
     */
    public void setAuthor(SimpleUser author) {
        this.author = author;
    }

    public void setAward(Integer award) {
        this.award = award;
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
     * Keeps the caller's list by reference; passing null here makes the copy constructor throw
     * when this object is later used as its source.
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

    public void setRecommendedBy(String recommendedBy) {
        this.recommendedBy = recommendedBy;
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
