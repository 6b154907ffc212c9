package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonBuyer.
 */
public class LessonBuyer {

	/**
	 * Instantiates a new lesson buyer.
	 */
	public LessonBuyer() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson buyer.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonBuyer(LessonBuyer that) {
		// All three fields are immutable Long or String values, so copying references gives an
		// independent object. that must not be null.
		this.lessonId = that.getLessonId();
		this.role = that.getRole();
		this.uid = that.getUid();
	}

	/** The lesson id. */
	@SerializedName("lesson_id")
	private Long lessonId;

	/** The role. */
	@SerializedName("role")
	private String role;

	/** The uid. */
	@SerializedName("uid")
	private String uid;

	/**
	 * Gets the lesson id.
	 *
	 * @return the lesson id
	 */
	public Long getLessonId() {
		// Null until set, since the default constructor assigns nothing.
		return lessonId;
	}

	/**
	 * Gets the role.
	 *
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * Gets the uid.
	 *
	 * @return the uid
	 */
	public String getUid() {
		// uid is a String, unlike the Long lessonId, so keep the types apart when matching.
		return uid;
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
	 * Sets the role.
	 *
	 * @param role
	 *            the new role
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Sets the uid.
	 *
	 * @param uid
	 *            the new uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
