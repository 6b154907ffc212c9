/*
 * Carries a single Boolean, is_prisoner, which is null when the JSON key is absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ReplyMemberInfo {

  public ReplyMemberInfo() {
  }

  /**
   * Calls a getter on the argument, so the argument must not be null.
   */
  public ReplyMemberInfo(ReplyMemberInfo other) {
    this.isPrisoner = other.getIsPrisoner();
  }

  // Member Variables

  @SerializedName("is_prisoner")
  private Boolean isPrisoner;

  // Getters and Setters

  public Boolean getIsPrisoner() {
    return isPrisoner;
  }

  public void setIsPrisoner(Boolean isPrisoner) {
    this.isPrisoner = isPrisoner;
  }
}
