package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonBuyRequest.
 */
public class LessonBuyRequest {

	/**
	 * Instantiates a new lesson buy request.
	 */
	public LessonBuyRequest() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson buy request.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonBuyRequest(LessonBuyRequest that) {
		// Long and Integer are immutable, so copying the references still gives an independent
		// object. A null that throws.
		this.lessonId = that.getLessonId();
		this.price = that.getPrice();
	}

	/** The lesson id. */
	@SerializedName("lesson_id")
	private Long lessonId;

	/** The price. */
	@SerializedName("price")
	private Integer price;

	/**
	 * Gets the lesson id.
	 *
	 * @return the lesson id
	 */
	public Long getLessonId() {
		return lessonId;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	public Integer getPrice() {
		// May be null when unset, since the field is boxed. Unboxing it needs a check first.
		return price;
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
	 * Sets the price.
	 *
	 * @param price
	 *            the new price
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}

}
