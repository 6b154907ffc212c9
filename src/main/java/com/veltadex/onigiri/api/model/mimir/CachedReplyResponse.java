/*
 * Holds one cached reply as Gson maps it from JSON: the author and the quoted author are plain
 * name strings with string rankings and Boolean "great" flags, alongside the reply id, text and a
 * list of RichShareContent links. CachedShareExtraData keeps lists of these for both its
 * recommends and replies keys. The copy constructor gives the copy its own links list, while every
 * other field is immutable and copied by reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CachedReplyResponse {

    /**
     * A plain string rather than a SimpleUser object, so no nested user data is decoded for the
     * author here.
     */
    @SerializedName(value = "author")
    private String author;

    @SerializedName(value = "author_ranking")
    private String authorRanking;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * A Boolean object that is null when is_author_great is missing, so unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName(value = "is_author_great")
    private Boolean isAuthorGreat;

    @SerializedName(value = "is_quote_author_great")
    private Boolean isQuoteAuthorGreat;

    @SerializedName(value = "links")
    private List<RichShareContent> links;

    @SerializedName(value = "quote_author")
    private String quoteAuthor;

    @SerializedName(value = "quote_author_ranking")
    private String quoteAuthorRanking;

    @SerializedName(value = "text")
    private String text;

    public CachedReplyResponse() {
    }

    /**
     * Copies every field from another cached reply; the source and its links list must both be
     * non-null, since the ArrayList copy constructor throws NullPointerException on null.
     */
    public CachedReplyResponse(CachedReplyResponse cachedReplyResponse) {
        author = cachedReplyResponse.getAuthor();
        authorRanking = cachedReplyResponse.getAuthorRanking();
        id = cachedReplyResponse.getId();
        isAuthorGreat = cachedReplyResponse.getIsAuthorGreat();
        isQuoteAuthorGreat = cachedReplyResponse.getIsQuoteAuthorGreat();
        // Only the list is new; the RichShareContent elements inside it stay shared with the
        // source.
        links = new ArrayList<>(cachedReplyResponse.getLinks());
        quoteAuthor = cachedReplyResponse.getQuoteAuthor();
        quoteAuthorRanking = cachedReplyResponse.getQuoteAuthorRanking();
        text = cachedReplyResponse.getText();
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorRanking() {
        return authorRanking;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsAuthorGreat() {
        return isAuthorGreat;
    }

    public Boolean getIsQuoteAuthorGreat() {
        return isQuoteAuthorGreat;
    }

    /**
     * Returns the live list, so callers changing it change this reply as well.
     */
    public List<RichShareContent> getLinks() {
        return links;
    }

    public String getQuoteAuthor() {
        return quoteAuthor;
    }

    public String getQuoteAuthorRanking() {
        return quoteAuthorRanking;
    }

    public String getText() {
        return text;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorRanking(String authorRanking) {
        this.authorRanking = authorRanking;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsAuthorGreat(Boolean isAuthorGreat) {
        this.isAuthorGreat = isAuthorGreat;
    }

    public void setIsQuoteAuthorGreat(Boolean isQuoteAuthorGreat) {
        this.isQuoteAuthorGreat = isQuoteAuthorGreat;
    }

    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setQuoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
    }

    public void setQuoteAuthorRanking(String quoteAuthorRanking) {
        this.quoteAuthorRanking = quoteAuthorRanking;
    }

    public void setText(String text) {
        this.text = text;
    }
}
