/*
 * Wraps a single QuestionResponse under the JSON key question.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class QuestionItem {

  public QuestionItem() {
  }

  /**
   * Builds a new QuestionResponse rather than sharing the source's object. That constructor reads
   * its argument at once, so a source whose question is null makes this throw
   * NullPointerException.
   */
  public QuestionItem(QuestionItem other) {
    this.question = new QuestionResponse(other.getQuestion());
  }

  // Member Variables

  @SerializedName("question")
  private QuestionResponse question;

  // Getters and Setters

  public QuestionResponse getQuestion() {
    return question;
  }

  public void setQuestion(QuestionResponse question) {
    this.question = question;
  }
}
