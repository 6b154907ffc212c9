/*
 * Holds one reply as Gson maps it from JSON, carrying the same keys as ReplyResponse plus
 * reply_parent_uid, each bound by a SerializedName annotation and reached through a getter and
 * setter. Every field is a wrapper or reference type, so an absent key leaves null. The copy
 * constructor makes fresh awards and links lists when the source has them, builds new SimpleUser
 * and ShareStatistics objects for the nested values, and shares immutable strings and wrappers.
 * Getters hand out the stored references, so lists read from one object can be changed in place.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReplyWithParentResponse {

    /**
     * Nested author object, passed through SimpleUser's constructor when copied.
     */
    @SerializedName("author")
    private SimpleUser author;

    @SerializedName("author_is_up_guest")
    private Boolean authorIsUpGuest;

    /**
     * Entries of the awards array, one AwardResponse each.
     */
    @SerializedName("awards")
    private List<AwardResponse> awards;

    @SerializedName("commended_at")
    private String commendedAt;

    @SerializedName("content_type")
    private String contentType;

    /**
     * Kept as the JSON string it arrives as; nothing here parses it.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("from_reply_id")
    private Integer fromReplyId;

    /**
     * A Long where the other ids are Integer, so larger group_id values still fit.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    @SerializedName("in_commend")
    private Boolean inCommend;

    @SerializedName("is_awarded_by_leader")
    private Boolean isAwardedByLeader;

    @SerializedName("is_commended")
    private Boolean isCommended;

    @SerializedName("is_from_leader")
    private Boolean isFromLeader;

    @SerializedName("is_prisoner")
    private Boolean isPrisoner;

    @SerializedName("is_quote_author_great")
    private Boolean isQuoteAuthorGreat;

    @SerializedName("is_recommended")
    private Boolean isRecommended;

    @SerializedName("is_top")
    private Boolean isTop;

    @SerializedName("links")
    private List<RichShareContent> links;

    /**
     * parent_id as an Integer, separate from the string reply_parent_uid below.
     */
    @SerializedName("parent_id")
    private Integer parentId;

    @SerializedName("question_content")
    private String questionContent;

    @SerializedName("quote")
    private SimpleUser quote;

    @SerializedName("related_id")
    private Integer relatedId;

    /**
     * The one key this class maps beyond those of ReplyResponse; stored as a string and copied by
     * reference.
     */
    @SerializedName("reply_parent_uid")
    private String replyParentUid;

    @SerializedName("reply_reference")
    private String replyReference;

    @SerializedName("share_type")
    private String shareType;

    @SerializedName("statistics")
    private ShareStatistics statistics;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_author")
    private String uidAuthor;

    @SerializedName("words_num")
    private Integer wordsNum;


    /**
     * Gson uses this when it builds an instance; all fields start null until filled from JSON or
     * setters.
     */
    public ReplyWithParentResponse() { }

    /**
     * Copy constructor. The source must not be null. A null awards or links list stays null in
     * the copy.
     */
    public ReplyWithParentResponse(ReplyWithParentResponse replyResponse) {
        // author, quote and statistics are handed to their types' constructors whatever their
        // value, so how a null is handled depends on SimpleUser and ShareStatistics.
        this.author = new SimpleUser(replyResponse.getAuthor());
        this.authorIsUpGuest = replyResponse.getAuthorIsUpGuest();
        // The null test comes first because the ArrayList constructor throws NullPointerException
        // on a null collection. Otherwise the copy gets its own list over the same elements: for
        // awards [a, b], appending c to the copy leaves the source at [a, b], while a and b remain
        // shared objects.
        this.awards = replyResponse.getAwards() == null ? null : new ArrayList<>(replyResponse.getAwards());
        this.commendedAt = replyResponse.getCommendedAt();
        this.contentType = replyResponse.getContentType();
        this.createdAt = replyResponse.getCreatedAt();
        this.fromReplyId = replyResponse.getFromReplyId();
        this.groupId = replyResponse.getGroupId();
        // Reference assignments are enough for Integer, Long, Boolean and String, since those
        // types are immutable.
        this.id = replyResponse.getId();
        this.inCommend = replyResponse.getInCommend();
        this.isAwardedByLeader = replyResponse.getIsAwardedByLeader();
        this.isCommended = replyResponse.getIsCommended();
        this.isFromLeader = replyResponse.getIsFromLeader();
        this.isPrisoner = replyResponse.getIsPrisoner();
        this.isQuoteAuthorGreat = replyResponse.getIsQuoteAuthorGreat();
        this.isRecommended = replyResponse.getIsRecommended();
        this.isTop = replyResponse.getIsTop();
        // Same guarded copy as awards, giving a separate list of the same RichShareContent
        // objects.
        this.links = replyResponse.getLinks() == null ? null : new ArrayList<>(replyResponse.getLinks());
        this.parentId = replyResponse.getParentId();
        this.questionContent = replyResponse.getQuestionContent();
        this.quote = new SimpleUser(replyResponse.getQuote());
        this.relatedId = replyResponse.getRelatedId();
        // Copies the reply_parent_uid string by reference, as with the other strings.
        this.replyParentUid = replyResponse.getReplyParentUid();
        this.replyReference = replyResponse.getReplyReference();
        this.shareType = replyResponse.getShareType();
        this.statistics = new ShareStatistics(replyResponse.getStatistics());
        this.text = replyResponse.getText();
        this.title = replyResponse.getTitle();
        this.uidAuthor = replyResponse.getUidAuthor();
        this.wordsNum = replyResponse.getWordsNum();
    }


    public SimpleUser getAuthor() {
        return author;
    }

    public Boolean getAuthorIsUpGuest() {
        return authorIsUpGuest;
    }

    /**
     * Returns the stored list itself; changes through it alter this object.
     */
    public List<AwardResponse> getAwards() {
        return awards;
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

    /**
     * Null, not false, when the key was missing; unboxing into a boolean would throw
     * NullPointerException.
     */
    public Boolean getInCommend() {
        return inCommend;
    }

    public Boolean getIsAwardedByLeader() {
        return isAwardedByLeader;
    }

    public Boolean getIsCommended() {
        return isCommended;
    }

    public Boolean getIsFromLeader() {
        return isFromLeader;
    }

    public Boolean getIsPrisoner() {
        return isPrisoner;
    }

    public Boolean getIsQuoteAuthorGreat() {
        return isQuoteAuthorGreat;
    }

    public Boolean getIsRecommended() {
        return isRecommended;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    /**
     * Returns the stored list itself, like getAwards.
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

    public SimpleUser getQuote() {
        return quote;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    /**
     * Null when reply_parent_uid was not in the JSON.
     */
    public String getReplyParentUid() {
        return replyParentUid;
    }

    public String getReplyReference() {
        return replyReference;
    }

    public String getShareType() {
        return shareType;
    }

    public ShareStatistics getStatistics() {
        return statistics;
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
     * Stores the reference as given, without copying or checking for null.
     */
    public void setAuthor(SimpleUser author) {
        this.author = author;
    }

    public void setAuthorIsUpGuest(Boolean authorIsUpGuest) {
        this.authorIsUpGuest = authorIsUpGuest;
    }

    /**
     * Stores the caller's list without copying.
     */
    public void setAwards(List<AwardResponse> awards) {
        this.awards = awards;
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

    public void setIsAwardedByLeader(Boolean isAwardedByLeader) {
        this.isAwardedByLeader = isAwardedByLeader;
    }

    public void setIsCommended(Boolean isCommended) {
        this.isCommended = isCommended;
    }

    public void setIsFromLeader(Boolean isFromLeader) {
        this.isFromLeader = isFromLeader;
    }

    public void setIsPrisoner(Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

    public void setIsQuoteAuthorGreat(Boolean isQuoteAuthorGreat) {
        this.isQuoteAuthorGreat = isQuoteAuthorGreat;
    }

    public void setIsRecommended(Boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Stores the caller's list without copying.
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

    /**
     * Stores the given SimpleUser without copying, unlike the copy constructor.
     */
    public void setQuote(SimpleUser quote) {
        this.quote = quote;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    /**
     * Plain assignment; nothing checks the value against parentId.
     */
    public void setReplyParentUid(String replyParentUid) {
        this.replyParentUid = replyParentUid;
    }

    public void setReplyReference(String replyReference) {
        this.replyReference = replyReference;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * Keeps the caller's ShareStatistics object, so changes made to it afterwards are visible
     * here.
     */
    public void setStatistics(ShareStatistics statistics) {
        this.statistics = statistics;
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
