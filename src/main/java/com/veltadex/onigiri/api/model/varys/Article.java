/*
 * Models an article as a flat set of Gson-mapped JSON fields. It holds text such as title, author
 * and content, a type and a category, a top image with its MIME type, and review-style fields such
 * as director, lead actor, grade, price, shop and year. Gson leaves any field null when its key is
 * missing. Only grade is numeric; price and year are kept as strings, exactly as the JSON gives
 * them.
 */
package com.veltadex.onigiri.api.model.varys;

import com.google.gson.annotations.SerializedName;

public class Article {

    /**
     * 分类
     */
    @SerializedName("article_type")
    private String articleType;

    @SerializedName("author")
    private String author;

    /**
     * 文章归属
     */
    @SerializedName("category")
    private String category;

    @SerializedName("content")
    private String content;

    @SerializedName("director")
    private String director;

    /**
     * A Double, so a JSON number like 8.5 maps here directly, while an absent grade stays null
     * rather than 0.0.
     */
    @SerializedName("grade")
    private Double grade;

    @SerializedName("lead_actor")
    private String leadActor;

    @SerializedName("original_title")
    private String originalTitle;

    /**
     * Held as a String, so any currency sign or formatting in the JSON value is kept as it is
     * instead of being parsed.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("shop")
    private String shop;

    @SerializedName("title")
    private String title;

    /**
     * Paired with topImageMimeType, but the two are set and copied independently, and nothing here
     * keeps them consistent.
     */
    @SerializedName("top_image")
    private String topImage;

    @SerializedName("top_image_mime_type")
    private String topImageMimeType;

    @SerializedName("url")
    private String url;

    /**
     * A String rather than a number, so a value like "1999" is stored as text and must be parsed
     * before any arithmetic.
     */
    @SerializedName("year")
    private String year;

    public Article() {

    }

    /**
     * Copies all fifteen fields from other, which must not be null. Each field is an immutable
     * String or Double, so the copy shares values without either object affecting the other.
     */
    public Article(Article other) {
        this.articleType = other.getArticleType();
        this.author = other.getAuthor();
        this.category = other.getCategory();
        this.content = other.getContent();
        this.director = other.getDirector();
        this.grade = other.getGrade();
        this.leadActor = other.getLeadActor();
        this.originalTitle = other.getOriginalTitle();
        this.price = other.getPrice();
        this.shop = other.getShop();
        this.title = other.getTitle();
        this.topImage = other.getTopImage();
        this.topImageMimeType = other.getTopImageMimeType();
        this.url = other.getUrl();
        this.year = other.getYear();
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

    public String getContent() {
        return content;
    }

    public String getDirector() {
        return director;
    }

    public Double getGrade() {
        return grade;
    }

    public String getLeadActor() {
        return leadActor;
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

    public String getTitle() {
        return title;
    }

    public String getTopImage() {
        return topImage;
    }

    public String getTopImageMimeType() {
        return topImageMimeType;
    }

    public String getUrl() {
        return url;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setGrade(Double grade) {
        this.grade = grade;
    }

    public void setLeadActor(String leadActor) {
        this.leadActor = leadActor;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public void setTopImageMimeType(String topImageMimeType) {
        this.topImageMimeType = topImageMimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
