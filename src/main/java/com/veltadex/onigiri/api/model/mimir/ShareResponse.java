/*
 * Gson-mapped model of one share, filled from snake_case JSON keys named by @SerializedName. It
 * has the same core fields as ShareRepItem but drops the nested question and reply. In their place
 * it adds a group object, overall statistics, and per-current-user statistics and a favorite flag.
 * The copy constructor makes a separate top-level object: nested objects go through their own copy
 * constructors, both lists are copied into new ArrayLists whose elements stay shared, and
 * immutable values are copied by reference. Every field is boxed or a reference, so any key absent
 * from the JSON stays null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareResponse {

    @SerializedName("author")
    private SimpleUser author;

    @SerializedName("commended_at")
    private String commendedAt;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Nothing in this class derives this flag or currentUserStatistics from other fields; they
     * hold whatever the JSON contained.
     */
    @SerializedName("current_user_favorite")
    private Boolean currentUserFavorite;

    @SerializedName("current_user_statistics")
    private ShareUserStatistics currentUserStatistics;

    @SerializedName("from_reply_id")
    private Integer fromReplyId;

    /**
     * group and groupId are stored independently: nothing here keeps groupId equal to the nested
     * group's id, and setGroup does not touch groupId.
     */
    @SerializedName("group")
    private PrivilegeGroup group;

    /**
     * A Long, unlike the Integer ids, so group ids beyond the int range keep their value.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    @SerializedName("in_commend")
    private Boolean inCommend;

    @SerializedName("is_check")
    private Boolean isCheck;

    /**
     * Flags are boxed Booleans that are null when the key is absent.
     */
    @SerializedName("is_commended")
    private Boolean isCommended;

    @SerializedName("is_from_leader")
    private Boolean isFromLeader;

    @SerializedName("is_recommended")
    private Boolean isRecommended;

    @SerializedName("is_top")
    private Boolean isTop;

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

    /**
     * The copy constructor passes this through ShareStatistics' own copy constructor, so the copy
     * gets a new ShareStatistics instance rather than the source's.
     */
    @SerializedName("statistics")
    private ShareStatistics statistics;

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
    public ShareResponse() {
    }

    /**
     * share must be non-null, and so must its links and tags, because new ArrayList throws
     * NullPointerException on a null collection. Author, currentUserStatistics, group and
     * statistics each go to that type's copy constructor, so how a null one is handled is up to
     * those constructors.
     */
    public ShareResponse(ShareResponse share) {
        this.author = new SimpleUser(share.getAuthor());
        this.commendedAt = share.getCommendedAt();
        this.contentType = share.getContentType();
        this.createdAt = share.getCreatedAt();
        this.currentUserFavorite = share.getCurrentUserFavorite();
        this.currentUserStatistics = new ShareUserStatistics(share.getCurrentUserStatistics());
        this.fromReplyId = share.getFromReplyId();
        this.group = new PrivilegeGroup(share.getGroup());
        this.groupId = share.getGroupId();
        this.id = share.getId();
        this.inCommend = share.getInCommend();
        this.isCheck = share.getIsCheck();
        this.isCommended = share.getIsCommended();
        this.isFromLeader = share.getIsFromLeader();
        this.isRecommended = share.getIsRecommended();
        this.isTop = share.getIsTop();
        // The new list holds the same RichShareContent references, so editing a link object
        // through either response is seen by both, while adding or removing links is not.
        this.links = new ArrayList<>(share.getLinks());
        this.parentId = share.getParentId();
        this.publishedAt = share.getPublishedAt();
        this.questionContent = share.getQuestionContent();
        this.relatedId = share.getRelatedId();
        this.replyReference = share.getReplyReference();
        this.shareType = share.getShareType();
        this.statistics = new ShareStatistics(share.getStatistics());
        // As with links, the TagResponse elements are shared between the source and the copy; only
        // the list is new.
        this.tags = new ArrayList<>(share.getTags());
        this.text = share.getText();
        this.title = share.getTitle();
        // Strings and boxed numbers are immutable, so copying these references cannot carry later
        // changes between the two responses.
        this.uidAuthor = share.getUidAuthor();
        this.wordsNum = share.getWordsNum();
    }

    /**
     * Returns the held instance, so changes made to it alter this response; copying the whole
     * response first gives a new SimpleUser to change.
     */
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

    /**
     * Unboxing a null result into a primitive boolean throws NullPointerException;
     * Boolean.TRUE.equals(value) reads null as false.
     */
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
     * Returns the stored list, not a copy, so changes made through it change this response.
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

    /**
     * Keeps the caller's object; unlike the copy constructor, no setter here makes a copy.
     */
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

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * this response.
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

    public void setStatistics(ShareStatistics statistics) {
        this.statistics = statistics;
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
