package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonGroupResponse.
 */
public class LessonGroupResponse {

	/**
	 * Instantiates a new lesson group response.
	 */
	public LessonGroupResponse() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson group response.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonGroupResponse(LessonGroupResponse that) {
		// Nested objects (bio, group, latestBio, leader) are rebuilt through their own copy
		// constructors, so edits to the copy do not reach that. The rest are immutable boxed
		// values or Strings and are shared as is. A null that throws on this first line.
		this.bio = new LessonBio(that.getBio());
		// bioId is an Integer, while id and groupId are Long.
		this.bioId = that.getBioId();
		// The Boolean flags are copied as boxed values, so an unset (null) flag stays null rather
		// than becoming false.
		this.canPublish = that.getCanPublish();
		this.checkState = that.getCheckState();
		// Timestamps are kept as raw Strings, and no parsing happens here.
		this.createdAt = that.getCreatedAt();
		this.currentUserHasBought = that.getCurrentUserHasBought();
		this.group = new PrivilegeGroup(that.getGroup());
		this.groupId = that.getGroupId();
		this.id = that.getId();
		this.isPublished = that.getIsPublished();
		this.isSubmitted = that.getIsSubmitted();
		this.latestBio = new LessonBio(that.getLatestBio());
		this.leader = new SimpleUser(that.getLeader());
		// price and priceMember are copied independently, and nothing here ties one to the other.
		this.price = that.getPrice();
		this.priceMember = that.getPriceMember();
		this.publishedAt = that.getPublishedAt();
		// uidLeader is copied on its own, apart from the leader copy above. Nothing keeps the two
		// in step.
		this.uidLeader = that.getUidLeader();
	}

	/** The bio. */
	@SerializedName("bio")
	private LessonBio bio;

	/** The bio id. */
	@SerializedName("bio_id")
	private Integer bioId;

	/** The can publish. */
	@SerializedName("can_publish")
	private Boolean canPublish;

	/** The check state. */
	@SerializedName("check_state")
	private String checkState;

	/** The created at. */
	@SerializedName("created_at")
	private String createdAt;

	/** The current user has bought. */
	@SerializedName("current_user_has_bought")
	private Boolean currentUserHasBought;

	/** The group. */
	@SerializedName("group")
	private PrivilegeGroup group;

	/** The group id. */
	@SerializedName("group_id")
	private Long groupId;

	/** The id. */
	@SerializedName("id")
	private Long id;

	/** The is published. */
	@SerializedName("is_published")
	private Boolean isPublished;

	/** The is submitted. */
	@SerializedName("is_submitted")
	private Boolean isSubmitted;

	/** The latest bio. */
	@SerializedName("latest_bio")
	private LessonBio latestBio;

	/** The leader. */
	@SerializedName("leader")
	private SimpleUser leader;

	/** The price. */
	@SerializedName("price")
	private Integer price;

	/** The price member. */
	@SerializedName("price_member")
	private Integer priceMember;

	/** The published at. */
	@SerializedName("published_at")
	private String publishedAt;

	/** The uid leader. */
	@SerializedName("uid_leader")
	private String uidLeader;

	/**
	 * Gets the bio.
	 *
	 * @return the bio
	 */
	public LessonBio getBio() {
		return bio;
	}

	/**
	 * Gets the bio id.
	 *
	 * @return the bio id
	 */
	public Integer getBioId() {
		return bioId;
	}

	/**
	 * Gets the can publish.
	 *
	 * @return the can publish
	 */
	public Boolean getCanPublish() {
		// May return null, so unboxing straight into a boolean condition would throw.
		return canPublish;
	}

	/**
	 * Gets the check state.
	 *
	 * @return the check state
	 */
	public String getCheckState() {
		return checkState;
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
	 * Gets the current user has bought.
	 *
	 * @return the current user has bought
	 */
	public Boolean getCurrentUserHasBought() {
		return currentUserHasBought;
	}

	/**
	 * Gets the group.
	 *
	 * @return the group
	 */
	public PrivilegeGroup getGroup() {
		// Returns the stored instance, not a copy, so changes made through it alter this object.
		return group;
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
	public Long getId() {
		return id;
	}

	/**
	 * Gets the checks if is published.
	 *
	 * @return the checks if is published
	 */
	public Boolean getIsPublished() {
		// Null when the flag was never set, which is distinct from false.
		return isPublished;
	}

	/**
	 * Gets the checks if is submitted.
	 *
	 * @return the checks if is submitted
	 */
	public Boolean getIsSubmitted() {
		return isSubmitted;
	}

	/**
	 * Gets the latest bio.
	 *
	 * @return the latest bio
	 */
	public LessonBio getLatestBio() {
		return latestBio;
	}

	/**
	 * Gets the leader.
	 *
	 * @return the leader
	 */
	public SimpleUser getLeader() {
		return leader;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	public Integer getPrice() {
		// Boxed, so null is possible. Unboxing without a check throws.
		return price;
	}

	/**
	 * Gets the price member.
	 *
	 * @return the price member
	 */
	public Integer getPriceMember() {
		// Separate from price, and either may be null on its own.
		return priceMember;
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
	 * Gets the uid leader.
	 *
	 * @return the uid leader
	 */
	public String getUidLeader() {
		return uidLeader;
	}

	/**
	 * Sets the bio.
	 *
	 * @param bio
	 *            the new bio
	 */
	public void setBio(LessonBio bio) {
		this.bio = bio;
	}

	/**
	 * Sets the bio id.
	 *
	 * @param bioId
	 *            the new bio id
	 */
	public void setBioId(Integer bioId) {
		this.bioId = bioId;
	}

	/**
	 * Sets the can publish.
	 *
	 * @param canPublish
	 *            the new can publish
	 */
	public void setCanPublish(Boolean canPublish) {
		this.canPublish = canPublish;
	}

	/**
	 * Sets the check state.
	 *
	 * @param checkState
	 *            the new check state
	 */
	public void setCheckState(String checkState) {
		this.checkState = checkState;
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
	 * Sets the current user has bought.
	 *
	 * @param currentUserHasBought
	 *            the new current user has bought
	 */
	public void setCurrentUserHasBought(Boolean currentUserHasBought) {
		this.currentUserHasBought = currentUserHasBought;
	}

	/**
	 * Sets the group.
	 *
	 * @param group
	 *            the new group
	 */
	public void setGroup(PrivilegeGroup group) {
		// Stores the reference as given, so later changes to the argument show through here.
		this.group = group;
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
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Sets the checks if is published.
	 *
	 * @param isPublished
	 *            the new checks if is published
	 */
	public void setIsPublished(Boolean isPublished) {
		this.isPublished = isPublished;
	}

	/**
	 * Sets the checks if is submitted.
	 *
	 * @param isSubmitted
	 *            the new checks if is submitted
	 */
	public void setIsSubmitted(Boolean isSubmitted) {
		this.isSubmitted = isSubmitted;
	}

	/**
	 * Sets the latest bio.
	 *
	 * @param latestBio
	 *            the new latest bio
	 */
	public void setLatestBio(LessonBio latestBio) {
		this.latestBio = latestBio;
	}

	/**
	 * Sets the leader.
	 *
	 * @param leader
	 *            the new leader
	 */
	public void setLeader(SimpleUser leader) {
		this.leader = leader;
	}

	/**
	 * Sets the price.
	 *
	 * @param price
	 *            the new price
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}

	/**
	 * Sets the price member.
	 *
	 * @param priceMember
	 *            the new price member
	 */
	public void setPriceMember(Integer priceMember) {
		this.priceMember = priceMember;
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
	 * Sets the uid leader.
	 *
	 * @param uidLeader
	 *            the new uid leader
	 */
	public void setUidLeader(String uidLeader) {
		this.uidLeader = uidLeader;
	}

}
