/*
 * Holds a group's settings and display data as bound by Gson to snake_case JSON keys: reply and
 * question switches, pricing, subscription terms, images and texts. Each field is a boxed type or
 * String, so absent keys leave nulls, and Boolean flags such as enableReply must be null-checked
 * before they are used in a condition. The copy constructor copies every field reference; since
 * all field types are immutable, later changes to the copy and to the source stay separate. No
 * method checks ranges or derives values, and setters accept any value, including null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class SimpleGroup {

    @SerializedName(value = "enable_question")
    private Boolean enableQuestion;

    @SerializedName(value = "enable_reply")
    private Boolean enableReply;

    @SerializedName(value = "free_read_count")
    private Integer freeReadCount;

    /**
     * The id is a Long, the same type as the group ids in ShareResponseWithoutUser,
     * SubscribeRequest and SubscribeResponse, so these values compare with equals without any
     * conversion.
     */
    @SerializedName(value = "id")
    private Long id;

    /**
     * image and imageUrl come from separate keys and are stored independently; nothing here
     * derives one from the other.
     */
    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "image_url")
    private String imageUrl;

    @SerializedName(value = "is_white")
    private Boolean isWhite;

    /**
     * limitDays and freeReadCount are kept as sent; this class enforces no lower or upper bound,
     * so zero or negative values pass through unchanged.
     */
    @SerializedName(value = "limit_days")
    private Integer limitDays;

    @SerializedName(value = "name")
    private String name;

    /**
     * price is an Integer with no unit attached here. priceType is a separate String and
     * subscribeType an Integer, and none of them is checked against a set of allowed values.
     */
    @SerializedName(value = "price")
    private Integer price;

    @SerializedName(value = "price_type")
    private String priceType;

    @SerializedName(value = "qrcode_url")
    private String qrcodeUrl;

    @SerializedName(value = "subscribe_type")
    private Integer subscribeType;

    @SerializedName(value = "summary")
    private String summary;

    @SerializedName(value = "uid_leader")
    private String uidLeader;

    @SerializedName(value = "welcome")
    private String welcome;

    public SimpleGroup() {
    }

    public SimpleGroup(SimpleGroup simpleGroup) {
        this.enableQuestion = simpleGroup.getEnableQuestion();
        this.enableReply = simpleGroup.getEnableReply();
        this.freeReadCount = simpleGroup.getFreeReadCount();
        this.id = simpleGroup.getId();
        this.image = simpleGroup.getImage();
        this.imageUrl = simpleGroup.getImageUrl();
        this.isWhite = simpleGroup.getIsWhite();
        this.limitDays = simpleGroup.getLimitDays();
        this.name = simpleGroup.getName();
        this.price = simpleGroup.getPrice();
        this.priceType = simpleGroup.getPriceType();
        this.qrcodeUrl = simpleGroup.getQrcodeUrl();
        this.subscribeType = simpleGroup.getSubscribeType();
        this.summary = simpleGroup.getSummary();
        this.uidLeader = simpleGroup.getUidLeader();
        this.welcome = simpleGroup.getWelcome();
    }

    public Boolean getEnableQuestion() {
        return enableQuestion;
    }

    public Boolean getEnableReply() {
        return enableReply;
    }

    public Integer getFreeReadCount() {
        return freeReadCount;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean getIsWhite() {
        return isWhite;
    }

    public Integer getLimitDays() {
        return limitDays;
    }

    public String getName() {
        return name;
    }

    public Integer getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public Integer getSubscribeType() {
        return subscribeType;
    }

    public String getSummary() {
        return summary;
    }

    public String getUidLeader() {
        return uidLeader;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setEnableQuestion(Boolean enableQuestion) {
        this.enableQuestion = enableQuestion;
    }

    public void setEnableReply(Boolean enableReply) {
        this.enableReply = enableReply;
    }

    public void setFreeReadCount(Integer freeReadCount) {
        this.freeReadCount = freeReadCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Like the other is-prefixed Boolean setters, this one keeps the is prefix in its name to pair
     * with getIsWhite. Gson writes the field directly and does not go through it.
     */
    public void setIsWhite(Boolean white) {
        isWhite = white;
    }

    public void setLimitDays(Integer limitDays) {
        this.limitDays = limitDays;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setSubscribeType(Integer subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUidLeader(String uidLeader) {
        this.uidLeader = uidLeader;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

}
