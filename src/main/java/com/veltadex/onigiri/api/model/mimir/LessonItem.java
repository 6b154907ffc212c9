package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The Class LessonItem.
 */
public class LessonItem {

	/**
	 * Instantiates a new lesson item.
	 */
	public LessonItem() {

		// Default constructor
	}

	/**
	 * Instantiates a new lesson item.
	 *
	 * @param that
	 *            the other one
	 */
	public LessonItem(LessonItem that) {
		// The lesson is rebuilt through the LessonResponse copy constructor rather than shared. A
		// null that throws here.
		this.lesson = new LessonResponse(that.getLesson());
	}

	/** The lesson. */
	@SerializedName("lesson")
	private LessonResponse lesson;

	/**
	 * Gets the lesson.
	 *
	 * @return the lesson
	 */
	public LessonResponse getLesson() {
		return lesson;
	}

	/**
	 * Sets the lesson.
	 *
	 * @param lesson
	 *            the new lesson
	 */
	public void setLesson(LessonResponse lesson) {
		// Stores the given reference without copying it.
		this.lesson = lesson;
	}

}
