/*
 * Gson-mapped share payload in which each @SerializedName fixes the JSON key a field is written
 * under. Compared with ShareRepItem and ShareResponse, it names the question by questionId and
 * gives tags as plain strings. It has no author object, id, createdAt or statistics. Under Gson's
 * default settings, null fields are left out when serializing, so any field never set is absent
 * from the body.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareRequest {

    @SerializedName("answer_not_notify_all")
    private Boolean answerNotNotifyAll;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("from_reply_id")
    private Integer fromReplyId;

    /**
     * A Long, unlike the Integer ids, so group ids beyond the int range keep their value.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("links")
    private List<RichShareContent> links;

    @SerializedName("parent_id")
    private Integer parentId;

    @SerializedName("published_at")
    private String publishedAt;

    /**
     * Only the question's id is carried here, not the nested question object that ShareRepItem
     * holds.
     */
    @SerializedName("question_id")
    private Integer questionId;

    @SerializedName("related_id")
    private Integer relatedId;

    @SerializedName("reply_reference")
    private String replyReference;

    @SerializedName("share_type")
    private String shareType;

    /**
     * Tags are plain strings, whereas ShareRepItem and ShareResponse hold TagResponse objects. A
     * List<TagResponse> cannot be assigned here, so moving tags from those models needs an
     * explicit mapping to strings.
     */
    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_author")
    private String uidAuthor;

    public ShareRequest () {
    }

    /**
     * share, its links and its tags must all be non-null, since new ArrayList throws
     * NullPointerException on a null collection. The two lists are new, but their elements are
     * shared with the source. Every other field is an immutable String, Integer, Long or Boolean
     * copied by reference.
     */
    public ShareRequest (ShareRequest share) {
        this.answerNotNotifyAll = share.getAnswerNotNotifyAll();
        this.contentType = share.getContentType();
        this.fromReplyId = share.getFromReplyId();
        this.groupId = share.getGroupId();
        this.links = new ArrayList<>(share.getLinks());
        this.parentId = share.getParentId();
        this.publishedAt = share.getPublishedAt();
        this.questionId = share.getQuestionId();
        this.relatedId = share.getRelatedId();
        this.replyReference = share.getReplyReference();
        this.shareType = share.getShareType();
        this.tags = new ArrayList<>(share.getTags());
        this.text = share.getText();
        this.title = share.getTitle();
        this.uidAuthor = share.getUidAuthor();
    }

    public Boolean getAnswerNotNotifyAll() {
        return answerNotNotifyAll;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getFromReplyId() {
        return fromReplyId;
    }

    public Long getGroupId() {
        return groupId;
    }

    /**
     * Returns the stored list itself; setLinks and setTags likewise keep the caller's list, so the
     * copy constructor is the only place lists are copied.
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

    public Integer getQuestionId() {
        return questionId;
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

    public List<String> getTags() {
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

    public void setAnswerNotNotifyAll(Boolean answerNotNotifyAll) {
        this.answerNotNotifyAll = answerNotNotifyAll;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFromReplyId(Integer fromReplyId) {
        this.fromReplyId = fromReplyId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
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

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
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

    public void setTags(List<String> tags) {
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

}
