/*
 * Holds one share entry that Gson maps from snake_case JSON keys, with nested author, group,
 * question, reply and statistics objects and four lists. Gson fills the private fields through the
 * @SerializedName annotations, and the getters and setters read and replace each field by
 * reference. The copy constructor builds a new instance of each nested object, copies each list
 * into a new ArrayList, and assigns immutable scalar values as they are. Unlike the group record's
 * copy constructor, it copies every list without a null check.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupShareItem {

    /**
     * Leaves every field null; Gson can use it when it builds a share from JSON.
     */
    public GroupShareItem() {}

    /**
     * Expects a non-null source whose awards, links, recommends and replies are all non-null,
     * because new ArrayList<>(null) throws NullPointerException; a share parsed from JSON that
     * lacks any of those four keys cannot be copied this way.
     */
    public GroupShareItem(GroupShareItem groupShareItem) {
        this.author = new SimpleUser(groupShareItem.getAuthor());
        // The list is new, but its CachedAwardResponse elements are the same objects as the
        // source's, so changing an element shows in both.
        this.awards = new ArrayList<>(groupShareItem.getAwards());
        this.commendedAt = groupShareItem.getCommendedAt();
        this.contentType = groupShareItem.getContentType();
        this.createdAt = groupShareItem.getCreatedAt();
        this.currentUserFavorite = groupShareItem.getCurrentUserFavorite();
        // Each nested object, such as this statistics object, gets a new instance rather than the
        // source's reference.
        this.currentUserStatistics = new ShareUserStatistics(groupShareItem.getCurrentUserStatistics());
        this.fromReplyId = groupShareItem.getFromReplyId();
        this.group = new PrivilegeGroup(groupShareItem.getGroup());
        this.groupId = groupShareItem.getGroupId();
        this.id = groupShareItem.getId();
        this.inCommend = groupShareItem.getInCommend();
        this.isCheck = groupShareItem.getIsCheck();
        this.isCommended = groupShareItem.getIsCommended();
        this.isFromLeader = groupShareItem.getIsFromLeader();
        this.isRecommended = groupShareItem.getIsRecommended();
        this.isTop = groupShareItem.getIsTop();
        // links, recommends and replies get the same shallow list copy as awards.
        this.links = new ArrayList<>(groupShareItem.getLinks());
        this.parentId = groupShareItem.getParentId();
        this.publishedAt = groupShareItem.getPublishedAt();
        this.question = new QuestionResponse(groupShareItem.getQuestion());
        this.questionContent = groupShareItem.getQuestionContent();
        this.recommends = new ArrayList<>(groupShareItem.getRecommends());
        this.relatedId = groupShareItem.getRelatedId();
        // recommends and replies hold the same element type but are separate lists, each copied on
        // its own.
        this.replies = new ArrayList<>(groupShareItem.getReplies());
        this.reply = new ReplyResponse(groupShareItem.getReply());
        this.replyReference = groupShareItem.getReplyReference();
        this.shareType = groupShareItem.getShareType();
        this.statistics = new ShareStatistics(groupShareItem.getStatistics());
        this.text = groupShareItem.getText();
        this.title = groupShareItem.getTitle();
        this.uidAuthor = groupShareItem.getUidAuthor();
        this.wordsNum = groupShareItem.getWordsNum();
    }

    @SerializedName(value = "author")
    private SimpleUser author;
    /**
     * Null when the awards key is absent, which blocks copying through the copy constructor.
     */
    @SerializedName(value = "awards")
    private List<CachedAwardResponse> awards;
    @SerializedName(value = "commended_at")
    private String commendedAt;
    @SerializedName(value = "content_type")
    private String contentType;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "current_user_favorite")
    private Boolean currentUserFavorite;
    @SerializedName(value = "current_user_statistics")
    private ShareUserStatistics currentUserStatistics;
    /**
     * Reply and parent identifiers are boxed Integers, so a missing key stays null rather than
     * becoming 0.
     */
    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;
    @SerializedName(value = "group")
    private PrivilegeGroup group;
    @SerializedName(value = "group_id")
    private Long groupId;
    /**
     * id is an Integer while groupId is a Long, so a group id of 3000000000 fits but the same
     * number would not fit in id.
     */
    @SerializedName(value = "id")
    private Integer id;
    /**
     * These flags are tri-state Booleans; unboxing one whose key was missing throws
     * NullPointerException.
     */
    @SerializedName(value = "in_commend")
    private Boolean inCommend;
    @SerializedName(value = "is_check")
    private Boolean isCheck;
    @SerializedName(value = "is_commended")
    private Boolean isCommended;
    @SerializedName(value = "is_from_leader")
    private Boolean isFromLeader;
    @SerializedName(value = "is_recommended")
    private Boolean isRecommended;
    @SerializedName(value = "is_top")
    private Boolean isTop;
    @SerializedName(value = "links")
    private List<RichShareContent> links;
    @SerializedName(value = "parent_id")
    private Integer parentId;
    /**
     * publishedAt, createdAt and commendedAt are raw strings from JSON and are never parsed here.
     */
    @SerializedName(value = "published_at")
    private String publishedAt;
    @SerializedName(value = "question")
    private QuestionResponse question;
    @SerializedName(value = "question_content")
    private String questionContent;
    @SerializedName(value = "recommends")
    private List<CachedReplyResponse> recommends;
    @SerializedName(value = "related_id")
    private Integer relatedId;
    @SerializedName(value = "replies")
    private List<CachedReplyResponse> replies;
    @SerializedName(value = "reply")
    private ReplyResponse reply;
    @SerializedName(value = "reply_reference")
    private String replyReference;
    @SerializedName(value = "share_type")
    private String shareType;
    @SerializedName(value = "statistics")
    private ShareStatistics statistics;
    @SerializedName(value = "text")
    private String text;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "uid_author")
    private String uidAuthor;
    /**
     * Stored as received; it is not recomputed from text when text changes.
     */
    @SerializedName(value = "words_num")
    private Integer wordsNum;

    public SimpleUser getAuthor() {
        return author;
    }

    /**
     * Returns the live list, so edits through it change this share's awards.
     */
    public List<CachedAwardResponse> getAwards() {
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

    public Boolean getCurrentUserFavorite() {
        return currentUserFavorite;
    }

    public ShareUserStatistics getCurrentUserStatistics() {
        return currentUserStatistics;
    }

    public Integer getFromReplyId() {
        return fromReplyId;
    }

    /**
     * Returns the held group instance, not a copy.
     */
    public PrivilegeGroup getGroup() {
        return group;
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

    public List<CachedReplyResponse> getRecommends() {
        return recommends;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    /**
     * Returns the live replies list held by this object.
     */
    public List<CachedReplyResponse> getReplies() {
        return replies;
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

    public void setAuthor(SimpleUser author) {
        this.author = author;
    }

    /**
     * Stores the reference; passing null makes a later copy through the copy constructor throw
     * NullPointerException.
     */
    public void setAwards(List<CachedAwardResponse> awards) {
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

    public void setCurrentUserFavorite(Boolean currentUserFavorite) {
        this.currentUserFavorite = currentUserFavorite;
    }

    public void setCurrentUserStatistics(ShareUserStatistics currentUserStatistics) {
        this.currentUserStatistics = currentUserStatistics;
    }

    public void setFromReplyId(Integer fromReplyId) {
        this.fromReplyId = fromReplyId;
    }

    public void setGroup(PrivilegeGroup group) {
        this.group = group;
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

    public void setRecommends(List<CachedReplyResponse> recommends) {
        this.recommends = recommends;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    /**
     * Keeps the caller's list; null here has the same copying consequence as a null awards list.
     */
    public void setReplies(List<CachedReplyResponse> replies) {
        this.replies = replies;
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

    public void setStatistics(ShareStatistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Replaces only text; title and wordsNum keep their previous values.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }

    /**
     * Stores the count as given, with no check against the current text.
     */
    public void setWordsNum(Integer wordsNum) {
        this.wordsNum = wordsNum;
    }
}
