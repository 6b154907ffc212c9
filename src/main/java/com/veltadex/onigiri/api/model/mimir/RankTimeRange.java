/*
 * Holds the two ends of a ranking period, start_at and end_at, as raw strings. Nothing here parses
 * them or checks that the start comes before the end. The copy constructor copies both references.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RankTimeRange {

  public RankTimeRange() {
  }

  public RankTimeRange(RankTimeRange other) {
    this.endAt = other.getEndAt();
    this.startAt = other.getStartAt();
  }

  // Member Variables

  @SerializedName("end_at")
  private String endAt;
  @SerializedName("start_at")
  private String startAt;

  // Getters and Setters

  public String getEndAt() {
    return endAt;
  }

  public String getStartAt() {
    return startAt;
  }

  public void setEndAt(String endAt) {
    this.endAt = endAt;
  }

  public void setStartAt(String startAt) {
    this.startAt = startAt;
  }
}
