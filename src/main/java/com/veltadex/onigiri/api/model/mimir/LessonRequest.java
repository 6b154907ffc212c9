package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonRequest.
 */
public class LessonRequest {

	/**
	 * Instantiates a new lesson request.
	 */
	public LessonRequest() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson request.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonRequest(LessonRequest that) {
		// bio is rebuilt through the LessonBio copy constructor. price and priceMember are
		// immutable Integers and are shared. A null that throws here.
		this.bio = new LessonBio(that.getBio());
		this.price = that.getPrice();
		this.priceMember = that.getPriceMember();
	}

	/** The bio. */
	@SerializedName("bio")
	private LessonBio bio;

	/** The price. */
	@SerializedName("price")
	private Integer price;

	/** The price member. */
	@SerializedName("price_member")
	private Integer priceMember;

	/**
	 * Gets the bio.
	 *
	 * @return the bio
	 */
	public LessonBio getBio() {
		return bio;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	public Integer getPrice() {
		// Boxed, so null when unset. Unboxing without a check throws.
		return price;
	}

	/**
	 * Gets the price member.
	 *
	 * @return the price member
	 */
	public Integer getPriceMember() {
		return priceMember;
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
		// Stored on its own, and nothing here compares it with price.
		this.priceMember = priceMember;
	}

}
