/*
 * Wraps a single ReplyResponse under the JSON key reply.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ReplyItem {

  public ReplyItem() {
  }

  /**
   * Builds a new ReplyResponse object from the source's reply instead of sharing it. A null source
   * throws NullPointerException.
   */
  public ReplyItem(ReplyItem other) {
    this.reply = new ReplyResponse(other.getReply());
  }

  // Member Variables

  @SerializedName("reply")
  private ReplyResponse reply;

  // Getters and Setters

  public ReplyResponse getReply() {
    return reply;
  }

  public void setReply(ReplyResponse reply) {
    this.reply = reply;
  }
}
