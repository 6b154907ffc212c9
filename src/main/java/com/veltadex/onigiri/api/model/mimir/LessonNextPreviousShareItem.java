package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonNextPreviousShareItem.
 */
public class LessonNextPreviousShareItem {

	/**
	 * Instantiates a new lesson next previous share item.
	 */
	public LessonNextPreviousShareItem() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson next previous share item.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonNextPreviousShareItem(LessonNextPreviousShareItem that) {
		// Each share text is copied through the LessonShareText copy constructor, so this item
		// owns its own instances. A null that throws before either is built.
		this.nextShare = new LessonShareText(that.getNextShare());
		// Copied separately from nextShare, so the two never end up as one shared instance here.
		this.previousShare = new LessonShareText(that.getPreviousShare());
	}

	/** The next share. */
	@SerializedName("next_share")
	private LessonShareText nextShare;

	/** The previous share. */
	@SerializedName("previous_share")
	private LessonShareText previousShare;

	/**
	 * Gets the next share.
	 *
	 * @return the next share
	 */
	public LessonShareText getNextShare() {
		return nextShare;
	}

	/**
	 * Gets the previous share.
	 *
	 * @return the previous share
	 */
	public LessonShareText getPreviousShare() {
		return previousShare;
	}

	/**
	 * Sets the next share.
	 *
	 * @param nextShare
	 *            the new next share
	 */
	public void setNextShare(LessonShareText nextShare) {
		this.nextShare = nextShare;
	}

	/**
	 * Sets the previous share.
	 *
	 * @param previousShare
	 *            the new previous share
	 */
	public void setPreviousShare(LessonShareText previousShare) {
		this.previousShare = previousShare;
	}

}
