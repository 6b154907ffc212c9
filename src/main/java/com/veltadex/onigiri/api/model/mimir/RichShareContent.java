/*
 * Holds one content entry as Gson maps it from JSON, binding fifteen String fields and one Integer
 * to snake_case keys, with a getter and setter for each. Because String and Integer are immutable,
 * the copy constructor's plain assignments yield an object that shares no changeable state with
 * its source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RichShareContent {

    @SerializedName("article_type")
    private String articleType;

    @SerializedName("author")
    private String author;

    @SerializedName("category")
    private String category;

    @SerializedName("director")
    private String director;

    /**
     * The only numeric field; it is an Integer, so an absent duration reads as null instead of
     * zero.
     */
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("image")
    private String image;

    @SerializedName("lead_actor")
    private String leadActor;

    @SerializedName("link")
    private String link;

    @SerializedName("original_title")
    private String originalTitle;

    /**
     * Kept as text like every other field except duration; nothing here parses it as a number or
     * amount.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("shop")
    private String shop;

    @SerializedName("summary")
    private String summary;

    /**
     * title and original_title are kept in separate fields and copied independently.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("video")
    private String video;

    @SerializedName("voice")
    private String voice;

    /**
     * Held as a String rather than a number; no parsing or range check happens here.
     */
    @SerializedName("year")
    private String year;


    /**
     * Gson uses this constructor when it creates an instance, leaving every field null until
     * filled.
     */
    public RichShareContent() { }

    /**
     * The source must not be null, since its getters are called directly; each of the sixteen
     * fields is copied by reference, which is enough because none of their types can change after
     * creation.
     */
    public RichShareContent(RichShareContent richShareContent) {
        this.articleType = richShareContent.getArticleType();
        this.author = richShareContent.getAuthor();
        this.category = richShareContent.getCategory();
        this.director = richShareContent.getDirector();
        this.duration = richShareContent.getDuration();
        this.image = richShareContent.getImage();
        this.leadActor = richShareContent.getLeadActor();
        this.link = richShareContent.getLink();
        this.originalTitle = richShareContent.getOriginalTitle();
        this.price = richShareContent.getPrice();
        this.shop = richShareContent.getShop();
        this.summary = richShareContent.getSummary();
        this.title = richShareContent.getTitle();
        this.video = richShareContent.getVideo();
        this.voice = richShareContent.getVoice();
        this.year = richShareContent.getYear();
    }


    public String getArticleType() {
        return articleType;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getDirector() {
        return director;
    }

    /**
     * May return null; unboxing it to an int without a check would throw NullPointerException.
     */
    public Integer getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getLeadActor() {
        return leadActor;
    }

    /**
     * Returns the link string exactly as stored; no format check is made here or in setLink.
     */
    public String getLink() {
        return link;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getShop() {
        return shop;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getVoice() {
        return voice;
    }

    public String getYear() {
        return year;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Accepts null, which clears the duration.
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLeadActor(String leadActor) {
        this.leadActor = leadActor;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
