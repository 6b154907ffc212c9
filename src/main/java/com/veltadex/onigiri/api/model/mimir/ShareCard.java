/*
 * Holds one share as Gson decodes it from JSON. Each field is bound to a snake_case key through
 * @SerializedName, and every field is a reference type, so a key missing from the JSON leaves its
 * field null. The no-argument constructor serves Gson and callers that fill the card through
 * setters. The copy constructor builds a separate card: each list field gets its own ArrayList,
 * and each nested object goes through that type's own copy constructor. Getters and setters pass
 * live references both ways, so only the copy constructor detaches a card from the lists it was
 * given.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Compared with ShareItem in this package, it adds can_see_detail, group, head_awards and tags,
 * and keeps awards, recommends and replies as the uncached response types.
 */
public class ShareCard {

    /**
     * 作者
     */
    @SerializedName(value = "author")
    private SimpleUser author;

    /**
     * 打赏列表
     */
    @SerializedName(value = "awards")
    private List<AwardResponse> awards;

    /**
     * Bound to can_see_detail and left null when the JSON omits it, so unboxing it in a condition
     * without a null check throws NullPointerException.
     */
    @SerializedName(value = "can_see_detail")
    private Boolean canSeeDetail;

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
     * Bound to current_user_statistics; the copy constructor passes it to ShareUserStatistics's
     * own copy constructor instead of sharing the reference.
     */
    @SerializedName(value = "current_user_statistics")
    private ShareUserStatistics currentUserStatistics;

    /**
     * 来自回复 ID
     */
    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;

    /**
     * 小组
     */
    @SerializedName(value = "group")
    private PrivilegeGroup group;

    /**
     * 所属小组 ID
     */
    @SerializedName(value = "group_id")
    private Long groupId;

    /**
     * Bound to head_awards, a second list with the same element type as awards; the copy
     * constructor gives it a fresh ArrayList, so it must be non-null there.
     */
    @SerializedName(value = "head_awards")
    private List<AwardResponse> headAwards;

    /**
     * 分享 ID
     */
    @SerializedName(value = "id")
    private Integer id;

    /**
     * Bound to in_commend, a separate key from is_commended; the two are read and copied
     * independently, and nothing here keeps them in agreement.
     */
    @SerializedName(value = "in_commend")
    private Boolean inCommend;

    /**
     * Bound to is_check, the same key ShareCheck carries on its own.
     */
    @SerializedName(value = "is_check")
    private Boolean isCheck;

    /**
     * 是否赞赏
     */
    @SerializedName(value = "is_commended")
    private Boolean isCommended;

    /**
     * Bound to is_from_leader; the copy constructor shares the reference, which is enough because
     * Boolean is immutable.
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
     * Bound to parent_id, a bare Integer; no parent object is looked up or resolved here.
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
    private List<ReplyResponse> recommends;

    /**
     * Bound to related_id and, like parent_id, stored and copied unchanged.
     */
    @SerializedName(value = "related_id")
    private Integer relatedId;

    /**
     * 回复列表
     */
    @SerializedName(value = "replies")
    private List<ReplyResponse> replies;

    /**
     * Bound to reply, a single ReplyResponse kept apart from the replies and recommends lists and
     * copied through ReplyResponse's own copy constructor.
     */
    @SerializedName(value = "reply")
    private ReplyResponse reply;

    /**
     * Bound to reply_reference and kept as an unparsed String.
     */
    @SerializedName(value = "reply_reference")
    private String replyReference;

    /**
     * Bound to share_type; neither it nor content_type is checked against a fixed set of values
     * here.
     */
    @SerializedName(value = "share_type")
    private String shareType;

    /**
     * 分享的统计
     */
    @SerializedName(value = "statistics")
    private ShareStatistics statistics;

    /**
     * 标签
     */
    @SerializedName(value = "tags")
    private List<TagResponse> tags;

    /**
     * Bound to text and stored as the raw String from the JSON, with no parsing or trimming.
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
     * Bound to words_num and stored as received; it is never derived from text, so setting one
     * without the other lets them disagree.
     */
    @SerializedName(value = "words_num")
    private Integer wordsNum;

    /**
     * Leaves every field null; Gson can use it when decoding, and other callers then fill fields
     * through the setters.
     */
    public ShareCard() {
    }

    /**
     * The lists in the copy are new ArrayLists that hold the same element objects. Adding or
     * removing elements on one card leaves the other untouched, but edits to a shared element show
     * in both. Every list getter must return non-null here, because new ArrayList<>(null) throws
     * NullPointerException; for example, a card decoded without tags cannot be copied. A null
     * share throws NullPointerException at the first getter call.
     */
    public ShareCard(ShareCard share) {
        // Nested objects go through their own copy constructors, and those types decide what
        // happens with a null argument.
        this.author = new SimpleUser(share.getAuthor());
        this.awards = new ArrayList<>(share.getAwards());
        this.canSeeDetail = share.getCanSeeDetail();
        this.commendedAt = share.getCommendedAt();
        this.contentType = share.getContentType();
        this.createdAt = share.getCreatedAt();
        this.currentUserFavorite = share.getCurrentUserFavorite();
        this.currentUserStatistics = new ShareUserStatistics(share.getCurrentUserStatistics());
        this.fromReplyId = share.getFromReplyId();
        this.group = new PrivilegeGroup(share.getGroup());
        this.groupId = share.getGroupId();
        this.headAwards = new ArrayList<>(share.getHeadAwards());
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
        this.tags = new ArrayList<>(share.getTags());
        this.text = share.getText();
        this.title = share.getTitle();
        this.uidAuthor = share.getUidAuthor();
        this.wordsNum = share.getWordsNum();
    }

    public SimpleUser getAuthor() {
        return author;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this card; it is null
     * when the JSON had no awards key.
     */
    public List<AwardResponse> getAwards() {
        return awards;
    }

    public Boolean getCanSeeDetail() {
        return canSeeDetail;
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

    public PrivilegeGroup getGroup() {
        return group;
    }

    public Long getGroupId() {
        return groupId;
    }

    public List<AwardResponse> getHeadAwards() {
        return headAwards;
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

    public List<ReplyResponse> getRecommends() {
        return recommends;
    }

    public Integer getRelatedId() {
        return relatedId;
    }

    public List<ReplyResponse> getReplies() {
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

    /**
     * Stores the caller's list itself, so changes the caller later makes to that list show up in
     * this card and in getAwards.
     */
    public void setAwards(List<AwardResponse> awards) {
        this.awards = awards;
    }

    public void setCanSeeDetail(Boolean canSeeDetail) {
        this.canSeeDetail = canSeeDetail;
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

    public void setHeadAwards(List<AwardResponse> headAwards) {
        this.headAwards = headAwards;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInCommend(Boolean inCommend) {
        this.inCommend = inCommend;
    }

    /**
     * The parameter is named check but is stored in isCheck; the other is-prefixed setters here
     * follow the same pattern.
     */
    public void setIsCheck(Boolean check) {
        this.isCheck = check;
    }

    public void setIsCommended(Boolean commended) {
        this.isCommended = commended;
    }

    public void setIsFromLeader(Boolean fromLeader) {
        this.isFromLeader = fromLeader;
    }

    public void setIsRecommended(Boolean recommended) {
        this.isRecommended = recommended;
    }

    public void setIsTop(Boolean top) {
        this.isTop = top;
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

    public void setRecommends(List<ReplyResponse> recommends) {
        this.recommends = recommends;
    }

    public void setRelatedId(Integer relatedId) {
        this.relatedId = relatedId;
    }

    public void setReplies(List<ReplyResponse> replies) {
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
     * Stores the list as given; a null here later makes the copy constructor throw when it wraps
     * tags in a new ArrayList.
     */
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

    /**
     * Independent of setText; setting one field never recomputes another.
     */
    public void setWordsNum(Integer wordsNum) {
        this.wordsNum = wordsNum;
    }
}
