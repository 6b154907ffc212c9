package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonBioItem.
 */
public class LessonBioItem {

	/**
	 * Instantiates a new lesson bio item.
	 */
	public LessonBioItem() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson bio item.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonBioItem(LessonBioItem that) {
		// Each bio is rebuilt through the LessonBio copy constructor, so this item does not share
		// those instances with that. A null that throws here.
		this.bio = new LessonBio(that.getBio());
		// latestBio gets its own copy, separate from the bio copy above.
		this.latestBio = new LessonBio(that.getLatestBio());
	}

	/** The bio. */
	@SerializedName("bio")
	private LessonBio bio;

	/** The latest bio. */
	@SerializedName("latest_bio")
	private LessonBio latestBio;

	/**
	 * Gets the bio.
	 *
	 * @return the bio
	 */
	public LessonBio getBio() {
		return bio;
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
	 * Sets the bio.
	 *
	 * @param bio
	 *            the new bio
	 */
	public void setBio(LessonBio bio) {
		this.bio = bio;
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

}
