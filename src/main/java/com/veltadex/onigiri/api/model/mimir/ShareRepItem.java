/*
 * Holds one share record as a plain bean that Gson maps to and from JSON, each @SerializedName
 * tying a field to a snake_case key. Besides scalar values it nests an author, a question and a
 * reply object, plus lists of links and tags. The copy constructor builds a separate top-level
 * object: it passes the nested objects to their own copy constructors and copies both lists into
 * new ArrayLists. Every field is a boxed or reference type, so any key missing from the JSON
 * leaves its field null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareRepItem {

    @SerializedName("author")
    private SimpleUser author;

    /**
     * Timestamps like this one stay as the raw JSON string; nothing in this class parses or checks
     * their format.
     */
    @SerializedName("commended_at")
    private String commendedAt;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("from_reply_id")
    private Integer fromReplyId;

    /**
     * The only id held as a Long, so it can carry values past the int range that the Integer ids
     * such as id and parentId are limited to.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    /**
     * Flags are boxed Booleans with three states: true, false, or null when the key is absent.
     * Unboxing a null into a primitive boolean throws NullPointerException, while
     * Boolean.TRUE.equals(value) reads null as false.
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
     * Links and tags are the only collections; the copy constructor gives the copy its own lists,
     * but the elements inside them are the same objects in both.
     */
    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("parent_id")
    private Integer parentId;

    @SerializedName("published_at")
    private String publishedAt;

    /**
     * The item nests the whole question and reply objects, whereas ShareRequest refers to a
     * question only by questionId and ShareResponse carries neither.
     */
    @SerializedName("question")
    private QuestionResponse question;

    @SerializedName("question_content")
    private String questionContent;

    @SerializedName("related_id")
    private Integer relatedId;

    @SerializedName("reply")
    private ReplyResponse reply;

    @SerializedName("reply_reference")
    private String replyReference;

    @SerializedName("share_type")
    private String shareType;

    @SerializedName("tags")
    private List<TagResponse> tags;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_author")
    private String uidAuthor;

    /**
     * Kept as received; nothing here recounts it from text, so setText leaves it unchanged.
     */
    @SerializedName("words_num")
    private Integer wordsNum;

    /**
     * Gson can build the instance through this constructor and then set fields from the JSON; all
     * fields start null.
     */
    public ShareRepItem() {
    }

    /**
     * share must be non-null, and so must its links and tags, because new ArrayList throws
     * NullPointerException on a null collection. How a null author, question or reply is handled
     * is left to those types' copy constructors.
     */
    public ShareRepItem(ShareRepItem share) {
        this.author = new SimpleUser(share.getAuthor());
        this.commendedAt = share.getCommendedAt();
        this.contentType = share.getContentType();
        this.createdAt = share.getCreatedAt();
        this.fromReplyId = share.getFromReplyId();
        this.groupId = share.getGroupId();
        this.id = share.getId();
        this.inCommend = share.getInCommend();
        this.isCheck = share.getIsCheck();
        this.isCommended = share.getIsCommended();
        this.isFromLeader = share.getIsFromLeader();
        this.isRecommended = share.getIsRecommended();
        this.isTop = share.getIsTop();
        // The new list holds the same RichShareContent references, so editing a link object
        // through either item is seen by both, while adding or removing links is not.
        this.links = new ArrayList<>(share.getLinks());
        this.parentId = share.getParentId();
        this.publishedAt = share.getPublishedAt();
        this.question = new QuestionResponse(share.getQuestion());
        this.questionContent = share.getQuestionContent();
        this.relatedId = share.getRelatedId();
        this.reply = new ReplyResponse(share.getReply());
        this.replyReference = share.getReplyReference();
        this.shareType = share.getShareType();
        this.tags = new ArrayList<>(share.getTags());
        // Strings and boxed numbers are immutable, so sharing these references cannot carry later
        // changes between the two items.
        this.text = share.getText();
        this.title = share.getTitle();
        this.uidAuthor = share.getUidAuthor();
        this.wordsNum = share.getWordsNum();
    }

    public SimpleUser getAuthor() {
        return author;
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

    public Boolean getIsCheck() {
        return isCheck;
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
     * Returns the stored list, not a copy, so changes made through it change this item.
     */
    public List<RichShareContent> getLinks() {
        return links;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public QuestionResponse getQuestion() {
        return question;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    public ReplyResponse getReply() {
        return reply;
    }

    public String getReplyReference() {
        return replyReference;
    }

    public String getShareType() {
        return shareType;
    }

    public List<TagResponse> getTags() {
        return tags;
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
     * Keeps the caller's list itself; unlike the copy constructor, the setters make no copy.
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

    public void setQuestion(QuestionResponse question) {
        this.question = question;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    public void setReply(ReplyResponse reply) {
        this.reply = reply;
    }

    public void setReplyReference(String replyReference) {
        this.replyReference = replyReference;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setTags(List<TagResponse> tags) {
        this.tags = tags;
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
