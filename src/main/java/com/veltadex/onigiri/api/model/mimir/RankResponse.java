/*
 * Pairs a SimpleUser with the Integer contribution_sum from the JSON. The copy constructor builds
 * a new SimpleUser object from the source's user instead of sharing it.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RankResponse {

  public RankResponse() {
  }

  /**
   * Calls getters on the argument at once, so a null argument throws NullPointerException.
   */
  public RankResponse(RankResponse other) {
    this.contributionSum = other.getContributionSum();
    this.user = new SimpleUser(other.getUser());
  }

  // Member Variables

  @SerializedName("contribution_sum")
  private Integer contributionSum;
  @SerializedName("user")
  private SimpleUser user;

  // Getters and Setters

  public Integer getContributionSum() {
    return contributionSum;
  }

  public SimpleUser getUser() {
    return user;
  }

  public void setContributionSum(Integer contributionSum) {
    this.contributionSum = contributionSum;
  }

  public void setUser(SimpleUser user) {
    this.user = user;
  }
}
