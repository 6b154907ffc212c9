package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonLeaderItem.
 */
public class LessonLeaderItem {

	/**
	 * Instantiates a new lesson leader item.
	 */
	public LessonLeaderItem() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson leader item.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonLeaderItem(LessonLeaderItem that) {
		// leader is rebuilt through the SimpleUser copy constructor, so the two items do not share
		// it. that must not be null.
		this.leader = new SimpleUser(that.getLeader());
	}

	/** The leader. */
	@SerializedName("leader")
	private SimpleUser leader;

	/**
	 * Gets the leader.
	 *
	 * @return the leader
	 */
	public SimpleUser getLeader() {
		// Returns the stored instance, not a copy.
		return leader;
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

}
