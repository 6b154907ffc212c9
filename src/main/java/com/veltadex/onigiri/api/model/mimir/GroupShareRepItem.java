/*
 * Holds one shared item of a group as Gson reads it from JSON and writes it back, with each
 * private field bound to a snake_case key by @SerializedName. Gson sets the fields directly once
 * the no-argument constructor has built the object, so the getters and setters only serve Java
 * callers. The copy constructor builds a separate object: nested objects go through their own copy
 * constructors and lists go into new ArrayLists. Every field is a boxed or reference type, so a
 * key absent from the JSON leaves that field null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupShareRepItem {

    /**
     * author is a nested object, and the copy constructor passes it to SimpleUser's own copy
     * constructor instead of sharing the reference.
     */
    @SerializedName(value = "author")
    private SimpleUser author;

    /**
     * commended_at, created_at and published_at are kept as the raw JSON strings, and nothing in
     * this class parses or compares them.
     */
    @SerializedName(value = "commended_at")
    private String commendedAt;

    @SerializedName(value = "content_type")
    private String contentType;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "from_reply_id")
    private Integer fromReplyId;

    @SerializedName(value = "group")
    private PrivilegeGroup group;

    /**
     * group_id is a Long while id, parent_id, related_id and from_reply_id are Integer. A JSON
     * value above 2147483647 fits here, but in any of those Integer fields it makes Gson's parsing
     * fail.
     */
    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * The flags are Boolean, not boolean, so a missing key stays null. Unboxing it, as in if
     * (item.getIsTop()), then throws NullPointerException, while
     * Boolean.TRUE.equals(item.getIsTop()) treats null as false.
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

    /**
     * links and tags are the only list fields. The copy constructor gives the copy its own lists,
     * but the getters and setters pass the same list object in and out.
     */
    @SerializedName(value = "links")
    private List<RichShareContent> links;

    @SerializedName(value = "parent_id")
    private Integer parentId;

    @SerializedName(value = "published_at")
    private String publishedAt;

    @SerializedName(value = "question")
    private QuestionResponse question;

    @SerializedName(value = "question_content")
    private String questionContent;

    @SerializedName(value = "related_id")
    private Integer relatedId;

    @SerializedName(value = "reply")
    private ReplyResponse reply;

    @SerializedName(value = "reply_reference")
    private String replyReference;

    @SerializedName(value = "share_type")
    private String shareType;

    @SerializedName(value = "tags")
    private List<TagResponse> tags;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "uid_author")
    private String uidAuthor;

    @SerializedName(value = "words_num")
    private Integer wordsNum;

    /**
     * Gson uses this constructor to create the object before it sets the fields.
     */
    public GroupShareRepItem() {}

    /**
     * Copy constructor. A null source throws NullPointerException at the first getter. Author,
     * group, question and reply go through their own copy constructors. Non-null links and tags go
     * into new ArrayLists, so adding or removing entries on the copy leaves the source untouched, but the
     * list elements are still shared. Strings and boxed values are immutable, so sharing those
     * references is enough.
     */
    public GroupShareRepItem(final GroupShareRepItem groupShareRepItem) {
        // author, group, question and reply are passed to their copy constructors without the null
        // check that links and tags get, so those constructors decide what a null nested value
        // turns into.
        this.author = new SimpleUser(groupShareRepItem.getAuthor());
        this.commendedAt = groupShareRepItem.getCommendedAt();
        this.contentType = groupShareRepItem.getContentType();
        this.createdAt = groupShareRepItem.getCreatedAt();
        this.fromReplyId = groupShareRepItem.getFromReplyId();
        this.group = new PrivilegeGroup(groupShareRepItem.getGroup());
        this.groupId = groupShareRepItem.getGroupId();
        this.id = groupShareRepItem.getId();
        this.inCommend = groupShareRepItem.getInCommend();
        this.isCheck = groupShareRepItem.getIsCheck();
        this.isCommended = groupShareRepItem.getIsCommended();
        this.isFromLeader = groupShareRepItem.getIsFromLeader();
        this.isRecommended = groupShareRepItem.getIsRecommended();
        this.isTop = groupShareRepItem.getIsTop();
        // new ArrayList<>(null) throws NullPointerException, so null links and tags are kept as
        // null.
        this.links = groupShareRepItem.getLinks() == null ? null : new ArrayList<>(groupShareRepItem.getLinks());
        this.parentId = groupShareRepItem.getParentId();
        this.publishedAt = groupShareRepItem.getPublishedAt();
        this.question = new QuestionResponse(groupShareRepItem.getQuestion());
        this.questionContent = groupShareRepItem.getQuestionContent();
        this.relatedId = groupShareRepItem.getRelatedId();
        this.reply = new ReplyResponse(groupShareRepItem.getReply());
        this.replyReference = groupShareRepItem.getReplyReference();
        this.shareType = groupShareRepItem.getShareType();
        this.tags = groupShareRepItem.getTags() == null ? null : new ArrayList<>(groupShareRepItem.getTags());
        this.text = groupShareRepItem.getText();
        this.title = groupShareRepItem.getTitle();
        this.uidAuthor = groupShareRepItem.getUidAuthor();
        this.wordsNum = groupShareRepItem.getWordsNum();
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

    public PrivilegeGroup getGroup() {
        return this.group;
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
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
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

    public QuestionResponse getQuestion() {
        return this.question;
    }

    public String getQuestionContent() {
        return this.questionContent;
    }

    public Integer getRelatedId() {
        return this.relatedId;
    }

    public ReplyResponse getReply() {
        return this.reply;
    }

    public String getReplyReference() {
        return this.replyReference;
    }

    public String getShareType() {
        return this.shareType;
    }

    public List<TagResponse> getTags() {
        return this.tags;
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

    public void setAuthor(final SimpleUser author) {
        this.author = author;
    }

    public void setCommendedAt(final String commendedAt) {
        this.commendedAt = commendedAt;
    }

    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFromReplyId(final Integer fromReplyId) {
        this.fromReplyId = fromReplyId;
    }

    public void setGroup(final PrivilegeGroup group) {
        this.group = group;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setInCommend(final Boolean inCommend) {
        this.inCommend = inCommend;
    }

    public void setIsCheck(final Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsCommended(final Boolean isCommended) {
        this.isCommended = isCommended;
    }

    public void setIsFromLeader(final Boolean isFromLeader) {
        this.isFromLeader = isFromLeader;
    }

    public void setIsRecommended(final Boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setIsTop(final Boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Stores the given reference as it is, so unlike the copy constructor, later changes to the
     * caller's list show up in this object.
     */
    public void setLinks(final List<RichShareContent> links) {
        this.links = links;
    }

    public void setParentId(final Integer parentId) {
        this.parentId = parentId;
    }

    public void setPublishedAt(final String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setQuestion(final QuestionResponse question) {
        this.question = question;
    }

    public void setQuestionContent(final String questionContent) {
        this.questionContent = questionContent;
    }

    public void setRelatedId(final Integer relatedId) {
        this.relatedId = relatedId;
    }

    public void setReply(final ReplyResponse reply) {
        this.reply = reply;
    }

    public void setReplyReference(final String replyReference) {
        this.replyReference = replyReference;
    }

    public void setShareType(final String shareType) {
        this.shareType = shareType;
    }

    public void setTags(final List<TagResponse> tags) {
        this.tags = tags;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUidAuthor(final String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }

    public void setWordsNum(final Integer wordsNum) {
        this.wordsNum = wordsNum;
    }
}
