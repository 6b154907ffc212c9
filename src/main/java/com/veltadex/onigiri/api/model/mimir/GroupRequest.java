/*
 * Holds sixteen values that Gson turns into a JSON body, each under the key in its
 * @SerializedName. Unset boxed fields stay null and, under Gson's default settings, are left out
 * of the output, so the body contains only the fields a caller sets. Several keys also appear in
 * GroupCheckResponse and GroupExtraData, but here the category is sent as a numeric category_id
 * and invite_code as a number rather than a string.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupRequest {
    @SerializedName("application_id")
    private Integer applicationId;
    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("image")
    private String image;
    /**
     * Integer here although the response types hold invite_code as a String, so an invite code
     * with leading zeros or non-digit characters cannot be represented in this field.
     */
    @SerializedName("invite_code")
    private Integer inviteCode;
    @SerializedName("leader_name")
    private String leaderName;
    @SerializedName("leader_phone")
    private String leaderPhone;
    @SerializedName("leader_summary")
    private String leaderSummary;
    @SerializedName("leader_weixin")
    private String leaderWeixin;
    /**
     * Whole days as a boxed Integer with no lower or upper bound checked, so zero or a negative
     * count is sent as given.
     */
    @SerializedName("limit_days")
    private Integer limitDays;
    @SerializedName("name")
    private String name;
    /**
     * price and price_type are independent fields here, and nothing checks that they are set
     * together.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("price_type")
    private String priceType;
    @SerializedName("realm")
    private String realm;
    @SerializedName("summary")
    private String summary;
    /**
     * uid_leader is a string identifier, unlike applicationId and categoryId, which are numbers.
     */
    @SerializedName("uid_leader")
    private String uidLeader;
    @SerializedName("welcome")
    private String welcome;

    public GroupRequest() {
    }

    /**
     * Copies all sixteen values, and since every field is an immutable String or boxed number, the
     * copy and other can then be changed independently. other must be non-null.
     */
    public GroupRequest(GroupRequest other) {
        applicationId = other.getApplicationId();
        categoryId = other.getCategoryId();
        image = other.getImage();
        inviteCode = other.getInviteCode();
        leaderName = other.getLeaderName();
        leaderPhone = other.getLeaderPhone();
        leaderSummary = other.getLeaderSummary();
        leaderWeixin = other.getLeaderWeixin();
        limitDays = other.getLimitDays();
        name = other.getName();
        price = other.getPrice();
        priceType = other.getPriceType();
        realm = other.getRealm();
        summary = other.getSummary();
        uidLeader = other.getUidLeader();
        welcome = other.getWelcome();
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getInviteCode() {
        return inviteCode;
    }

    /**
     * Takes an Integer, so a code held as a String in GroupCheckResponse must be parsed first, and
     * parsing fails for non-numeric codes.
     */
    public void setInviteCode(Integer inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getLeaderSummary() {
        return leaderSummary;
    }

    public void setLeaderSummary(String leaderSummary) {
        this.leaderSummary = leaderSummary;
    }

    public String getLeaderWeixin() {
        return leaderWeixin;
    }

    public void setLeaderWeixin(String leaderWeixin) {
        this.leaderWeixin = leaderWeixin;
    }

    public Integer getLimitDays() {
        return limitDays;
    }

    public void setLimitDays(Integer limitDays) {
        this.limitDays = limitDays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUidLeader() {
        return uidLeader;
    }

    public void setUidLeader(String uidLeader) {
        this.uidLeader = uidLeader;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
