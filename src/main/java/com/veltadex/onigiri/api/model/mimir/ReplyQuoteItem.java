/*
 * Pairs a quoted SimpleUser with the Boolean is_quote_author_great. The copy constructor gives the
 * copy its own SimpleUser object instead of the same reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ReplyQuoteItem {

  public ReplyQuoteItem() {
  }

  public ReplyQuoteItem(ReplyQuoteItem other) {
    this.isQuoteAuthorGreat = other.getIsQuoteAuthorGreat();
    // Builds a new SimpleUser from the source's quote, so replacing fields on one copy's quote
    // object does not affect the other's.
    this.quote = new SimpleUser(other.getQuote());
  }

  // Member Variables

  @SerializedName("is_quote_author_great")
  private Boolean isQuoteAuthorGreat;
  @SerializedName("quote")
  private SimpleUser quote;

  // Getters and Setters

  public Boolean getIsQuoteAuthorGreat() {
    return isQuoteAuthorGreat;
  }

  public SimpleUser getQuote() {
    return quote;
  }

  public void setIsQuoteAuthorGreat(Boolean isQuoteAuthorGreat) {
    this.isQuoteAuthorGreat = isQuoteAuthorGreat;
  }

  public void setQuote(SimpleUser quote) {
    this.quote = quote;
  }
}
