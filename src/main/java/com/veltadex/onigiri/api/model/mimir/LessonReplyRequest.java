package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonReplyRequest.
 */
public class LessonReplyRequest {

	/**
	 * Instantiates a new lesson reply request.
	 */
	public LessonReplyRequest() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson reply request.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonReplyRequest(LessonReplyRequest that) {
		// content is the only field rebuilt through a copy constructor. The rest are immutable
		// boxed values or Strings and are shared. A null that throws here.
		this.content = new LessonShareContent(that.getContent());
		// createdAt and publishedAt stay raw Strings, and no date parsing happens here.
		this.createdAt = that.getCreatedAt();
		this.groupId = that.getGroupId();
		// id, relatedId and shareId are Integer, while groupId and lessonId are Long.
		this.id = that.getId();
		// A null isChecked stays null in the copy rather than turning false.
		this.isChecked = that.getIsChecked();
		this.lessonId = that.getLessonId();
		this.publishedAt = that.getPublishedAt();
		this.relatedId = that.getRelatedId();
		this.shareId = that.getShareId();
		// uidAuthor is copied as a plain String.
		this.uidAuthor = that.getUidAuthor();
	}

	/** The content. */
	@SerializedName("content")
	private LessonShareContent content;

	/** The created at. */
	@SerializedName("created_at")
	private String createdAt;

	/** The group id. */
	@SerializedName("group_id")
	private Long groupId;

	/** The id. */
	@SerializedName("id")
	private Integer id;

	/** The is checked. */
	@SerializedName("is_checked")
	private Boolean isChecked;

	/** The lesson id. */
	@SerializedName("lesson_id")
	private Long lessonId;

	/** The published at. */
	@SerializedName("published_at")
	private String publishedAt;

	/** The related id. */
	@SerializedName("related_id")
	private Integer relatedId;

	/** The share id. */
	@SerializedName("share_id")
	private Integer shareId;

	/** The uid author. */
	@SerializedName("uid_author")
	private String uidAuthor;

	/**
	 * Gets the content.
	 *
	 * @return the content
	 */
	public LessonShareContent getContent() {
		// Returns the stored instance, so edits through it change this request.
		return content;
	}

	/**
	 * Gets the created at.
	 *
	 * @return the created at
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * Gets the group id.
	 *
	 * @return the group id
	 */
	public Long getGroupId() {
		return groupId;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Gets the checks if is checked.
	 *
	 * @return the checks if is checked
	 */
	public Boolean getIsChecked() {
		// Null when unset, so check before unboxing.
		return isChecked;
	}

	/**
	 * Gets the lesson id.
	 *
	 * @return the lesson id
	 */
	public Long getLessonId() {
		return lessonId;
	}

	/**
	 * Gets the published at.
	 *
	 * @return the published at
	 */
	public String getPublishedAt() {
		return publishedAt;
	}

	/**
	 * Gets the related id.
	 *
	 * @return the related id
	 */
	public Integer getRelatedId() {
		return relatedId;
	}

	/**
	 * Gets the share id.
	 *
	 * @return the share id
	 */
	public Integer getShareId() {
		return shareId;
	}

	/**
	 * Gets the uid author.
	 *
	 * @return the uid author
	 */
	public String getUidAuthor() {
		return uidAuthor;
	}

	/**
	 * Sets the content.
	 *
	 * @param content
	 *            the new content
	 */
	public void setContent(LessonShareContent content) {
		// Stores the reference without copying it.
		this.content = content;
	}

	/**
	 * Sets the created at.
	 *
	 * @param createdAt
	 *            the new created at
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Sets the group id.
	 *
	 * @param groupId
	 *            the new group id
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Sets the id.
	 *
	 * @param id
	 *            the new id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Sets the checks if is checked.
	 *
	 * @param isChecked
	 *            the new checks if is checked
	 */
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Sets the lesson id.
	 *
	 * @param lessonId
	 *            the new lesson id
	 */
	public void setLessonId(Long lessonId) {
		this.lessonId = lessonId;
	}

	/**
	 * Sets the published at.
	 *
	 * @param publishedAt
	 *            the new published at
	 */
	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	/**
	 * Sets the related id.
	 *
	 * @param relatedId
	 *            the new related id
	 */
	public void setRelatedId(Integer relatedId) {
		// Sets only the id, and nothing here checks that it matches an existing entry.
		this.relatedId = relatedId;
	}

	/**
	 * Sets the share id.
	 *
	 * @param shareId
	 *            the new share id
	 */
	public void setShareId(Integer shareId) {
		this.shareId = shareId;
	}

	/**
	 * Sets the uid author.
	 *
	 * @param uidAuthor
	 *            the new uid author
	 */
	public void setUidAuthor(String uidAuthor) {
		this.uidAuthor = uidAuthor;
	}

}
