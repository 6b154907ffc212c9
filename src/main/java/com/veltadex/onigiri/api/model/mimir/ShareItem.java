/*
 * Holds one share as Gson decodes it, like ShareCard, but awards, recommends and replies are lists
 * of cached response types. It has no can_see_detail, group, head_awards or tags fields. Each
 * field maps to a snake_case JSON key and stays null when that key is absent. The copy constructor
 * gives each list a new ArrayList and runs each nested object through its own copy constructor,
 * while getters and setters pass live references both ways.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Neither this class nor ShareCard has a constructor that accepts the other, so moving data
 * between the two takes field-by-field setter calls.
 */
public class ShareItem {

    /**
     * 作者
     */
    @SerializedName(value = "author")
    private SimpleUser author;

    /**
     * 打赏列表
     */
    @SerializedName(value = "awards")
    private List<CachedAwardResponse> awards;

    /**
     * 赞赏时间
     */
    @SerializedName(value = "commended_at")
    private String commendedAt;

    /**
     * 分享的内容类型
     */
    @SerializedName(value = "content_type")
    private String contentType;

    /**
     * 创建时间
     */
    @SerializedName(value = "created_at")
    private String createdAt;

    /**
     * 当前用户是否收藏
     */
    @SerializedName(value = "current_user_favorite")
    private Boolean currentUserFavorite;

    /**
     * Bound to current_user_statistics, the same type ShareCard uses, and copied through
     * ShareUserStatistics's own copy constructor.
     */
    @SerializedName(value = "current_user_statistics")
    private ShareUserStatistics currentUserStatistics;

    /**
     * 来自回复 ID
     */
    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;

    /**
     * 所属小组 ID
     */
    @SerializedName(value = "group_id")
    private Long groupId;

    /**
     * 分享 ID
     */
    @SerializedName(value = "id")
    private Integer id;

    /**
     * Bound to in_commend and independent of is_commended; nothing here keeps the two in
     * agreement.
     */
    @SerializedName(value = "in_commend")
    private Boolean inCommend;

    /**
     * Bound to is_check and null when absent, so test it with Boolean.TRUE.equals instead of
     * unboxing it directly.
     */
    @SerializedName(value = "is_check")
    private Boolean isCheck;

    /**
     * 是否赞赏
     */
    @SerializedName(value = "is_commended")
    private Boolean isCommended;

    /**
     * Bound to is_from_leader; the copy shares the reference, which is enough for an immutable
     * Boolean.
     */
    @SerializedName(value = "is_from_leader")
    private Boolean isFromLeader;

    /**
     * 是否推荐
     */
    @SerializedName(value = "is_recommended")
    private Boolean isRecommended;

    /**
     * 是否置顶
     */
    @SerializedName(value = "is_top")
    private Boolean isTop;

    /**
     * 文章中的链接
     */
    @SerializedName(value = "links")
    private List<RichShareContent> links;

    /**
     * Bound to parent_id, a bare Integer; no parent object is resolved here.
     */
    @SerializedName(value = "parent_id")
    private Integer parentId;

    /**
     * 发布时间
     */
    @SerializedName(value = "published_at")
    private String publishedAt;

    /**
     * 对应的问题
     */
    @SerializedName(value = "question")
    private QuestionResponse question;

    /**
     * 对应的问题内容
     */
    @SerializedName(value = "question_content")
    private String questionContent;

    /**
     * 推荐列表
     */
    @SerializedName(value = "recommends")
    private List<CachedReplyResponse> recommends;

    /**
     * Bound to related_id and stored and copied as received.
     */
    @SerializedName(value = "related_id")
    private Integer relatedId;

    /**
     * 回复列表
     */
    @SerializedName(value = "replies")
    private List<CachedReplyResponse> replies;

    /**
     * Bound to reply; unlike recommends and replies, it stays an uncached ReplyResponse, matching
     * ShareCard's reply field.
     */
    @SerializedName(value = "reply")
    private ReplyResponse reply;

    /**
     * Bound to reply_reference and kept as an unparsed String.
     */
    @SerializedName(value = "reply_reference")
    private String replyReference;

    /**
     * Bound to share_type; like content_type, it is not checked against any fixed set of values.
     */
    @SerializedName(value = "share_type")
    private String shareType;

    /**
     * 分享的统计
     */
    @SerializedName(value = "statistics")
    private ShareStatistics statistics;

    /**
     * Bound to text and kept as the raw String, with no parsing or trimming.
     */
    @SerializedName(value = "text")
    private String text;

    /**
     * 分享的标题
     */
    @SerializedName(value = "title")
    private String title;

    /**
     * 作者的 UID
     */
    @SerializedName(value = "uid_author")
    private String uidAuthor;

    /**
     * Bound to words_num and stored as received; it is not recomputed from text.
     */
    @SerializedName(value = "words_num")
    private Integer wordsNum;

    /**
     * Leaves all fields null; Gson uses it when decoding, and other callers fill the item through
     * setters.
     */
    public ShareItem() {
    }

    /**
     * Each list is copied into a new ArrayList, so the copy can gain or lose elements without
     * affecting the source, though the element objects are shared. links, awards, recommends and
     * replies must all be non-null, because new ArrayList<>(null) throws NullPointerException.
     * Strings and boxed values are shared, which is harmless because they are immutable.
     */
    public ShareItem(ShareItem share) {
        // Nested objects go through their own copy constructors, and those types decide how a null
        // argument is handled.
        this.author = new SimpleUser(share.getAuthor());
        this.awards = new ArrayList<>(share.getAwards());
        this.commendedAt = share.getCommendedAt();
        this.contentType = share.getContentType();
        this.createdAt = share.getCreatedAt();
        this.currentUserFavorite = share.getCurrentUserFavorite();
        this.currentUserStatistics = new ShareUserStatistics(share.getCurrentUserStatistics());
        this.fromReplyId = share.getFromReplyId();
        this.groupId = share.getGroupId();
        this.id = share.getId();
        this.inCommend = share.getInCommend();
        this.isCheck = share.getIsCheck();
        this.isCommended = share.getIsCommended();
        this.isFromLeader = share.getIsFromLeader();
        this.isRecommended = share.getIsRecommended();
        this.isTop = share.getIsTop();
        this.links = new ArrayList<>(share.getLinks());
        this.parentId = share.getParentId();
        this.publishedAt = share.getPublishedAt();
        this.question = new QuestionResponse(share.getQuestion());
        this.questionContent = share.getQuestionContent();
        this.recommends = new ArrayList<>(share.getRecommends());
        this.relatedId = share.getRelatedId();
        this.replies = new ArrayList<>(share.getReplies());
        this.reply = new ReplyResponse(share.getReply());
        this.replyReference = share.getReplyReference();
        this.shareType = share.getShareType();
        this.statistics = new ShareStatistics(share.getStatistics());
        this.text = share.getText();
        this.title = share.getTitle();
        this.uidAuthor = share.getUidAuthor();
        this.wordsNum = share.getWordsNum();
    }

    public SimpleUser getAuthor() {
        return author;
    }

    /**
     * Returns the live list of cached awards, so edits through it change this item; it is null if
     * the JSON had no awards key.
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

    /**
     * Returns the live recommends list itself, with CachedReplyResponse elements, not ShareCard's
     * ReplyResponse.
     */
    public List<CachedReplyResponse> getRecommends() {
        return recommends;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    /**
     * Returns the live replies list, whose CachedReplyResponse elements differ in type from the
     * single ReplyResponse in reply.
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
     * Keeps the caller's list itself, so later edits to it show in this item; a null list makes a
     * later copy-constructor call throw.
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

    /**
     * The parameter is named fromShareId, but its value is stored in fromReplyId, the field bound
     * to from_reply_id.
     */
    public void setFromReplyId(Integer fromShareId) {
        this.fromReplyId = fromShareId;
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

    /**
     * Stores the given list reference without copying; the copy constructor later requires it to
     * be non-null.
     */
    public void setRecommends(List<CachedReplyResponse> recommends) {
        this.recommends = recommends;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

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
     * Independent of setText; setting one field never recomputes another.
     */
    public void setWordsNum(Integer wordsNum) {
        this.wordsNum = wordsNum;
    }
}
