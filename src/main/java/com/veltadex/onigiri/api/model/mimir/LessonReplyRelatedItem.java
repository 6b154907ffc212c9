package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonReplyRelatedItem.
 */
public class LessonReplyRelatedItem {

	/**
	 * Instantiates a new lesson reply related item.
	 */
	public LessonReplyRelatedItem() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson reply related item.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonReplyRelatedItem(LessonReplyRelatedItem that) {
		// related is rebuilt through the LessonReplyRelated copy constructor, so the two items do
		// not share it. that must not be null.
		this.related = new LessonReplyRelated(that.getRelated());
	}

	/** The related. */
	@SerializedName("related")
	private LessonReplyRelated related;

	/**
	 * Gets the related.
	 *
	 * @return the related
	 */
	public LessonReplyRelated getRelated() {
		// Returns the stored instance, not a copy.
		return related;
	}

	/**
	 * Sets the related.
	 *
	 * @param related
	 *            the new related
	 */
	public void setRelated(LessonReplyRelated related) {
		this.related = related;
	}

}
