/*
 * Holds the fields of an application as a plain Gson-mapped object. Each private field is bound to
 * a snake_case JSON key by @SerializedName, so Gson reads and writes the JSON by those keys rather
 * than by the Java names. Callers fill it through the setters or copy an existing one. It holds no
 * logic, no validation and no shared state, and any field may be null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ApplicationRequest{

    /*
    * LeaderImage    Leader头像
    */
    @SerializedName("image")
    private String image;

    /**
    * LeaderName    真实姓名
    */
    @SerializedName("leader_name")
    private String leaderName;

    /**
    * LeaderPhone    Leader本人电话
    */
    @SerializedName("leader_phone")
    private String leaderPhone;

    /**
    * LeaderSummary    Leader简介
    */
    @SerializedName("leader_summary")
    private String leaderSummary;

    /**
    * LeaderWeixin    Leader本人微信
    */
    @SerializedName("leader_weixin")
    private String leaderWeixin;

    /**
    * Name    道场名称
    */
    @SerializedName("name")
    private String name;

    /**
    * OtherInfo    其他信息
    */
    @SerializedName("other_info")
    private String otherInfo;

    /**
    * Price    收费标准
    */
    @SerializedName("price")
    private Integer price;

    /**
    * Realm    对应 realm 类型
    */
    @SerializedName("realm")
    private String realm;

    /**
    * Summary    直播介绍
    */
    @SerializedName("summary")
    private String summary;

    /**
     * Like the other fields, uidLeader travels under the JSON key "uid_leader". Renaming the Java
     * field is harmless, but changing the annotation value changes the wire format.
     */
    @SerializedName("uid_leader")
    private String uidLeader;

    /**
    * Welcome    欢迎词
    */
    @SerializedName("welcome")
    private String welcome;

    /**
     * Declaring the copy constructor removes Java's implicit default constructor, so this one is
     * written out for plain construction and for Gson to instantiate before filling fields.
     */
    public ApplicationRequest() {
    }

    /**
     * Copies all twelve fields through the getters. They are Strings and one Integer, all
     * immutable, so sharing the references gives an independent copy. Passing null throws
     * NullPointerException at the first getter call.
     */
    public ApplicationRequest(ApplicationRequest applicationrequest) {
        image = applicationrequest.getImage();
        leaderName = applicationrequest.getLeaderName();
        leaderPhone = applicationrequest.getLeaderPhone();
        leaderSummary = applicationrequest.getLeaderSummary();
        leaderWeixin = applicationrequest.getLeaderWeixin();
        name = applicationrequest.getName();
        otherInfo = applicationrequest.getOtherInfo();
        price = applicationrequest.getPrice();
        realm = applicationrequest.getRealm();
        summary = applicationrequest.getSummary();
        uidLeader = applicationrequest.getUidLeader();
        welcome = applicationrequest.getWelcome();
    }

    public String getImage(){
        return image;
    }

    public String getLeaderName(){
        return leaderName;
    }

    public String getLeaderPhone(){
        return leaderPhone;
    }

    public String getLeaderSummary(){
        return leaderSummary;
    }

    public String getLeaderWeixin(){
        return leaderWeixin;
    }

    public String getName(){
        return name;
    }

    public String getOtherInfo(){
        return otherInfo;
    }

    /**
     * Price is an Integer, not an int, so a missing price stays null instead of becoming 0.
     * Unboxing it into an int without a null check throws NullPointerException.
     */
    public Integer getPrice(){
        return price;
    }

    public String getRealm(){
        return realm;
    }

    public String getSummary(){
        return summary;
    }

    public String getUidLeader(){
        return uidLeader;
    }

    public String getWelcome(){
        return welcome;
    }

    public void setImage(String image){
        this.image = image;
    }

    public void setLeaderName(String leaderName){
        this.leaderName = leaderName;
    }

    public void setLeaderPhone(String leaderPhone){
        this.leaderPhone = leaderPhone;
    }

    public void setLeaderSummary(String leaderSummary){
        this.leaderSummary = leaderSummary;
    }

    public void setLeaderWeixin(String leaderWeixin){
        this.leaderWeixin = leaderWeixin;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setOtherInfo(String otherInfo){
        this.otherInfo = otherInfo;
    }

    public void setPrice(Integer price){
        this.price = price;
    }

    public void setRealm(String realm){
        this.realm = realm;
    }

    public void setSummary(String summary){
        this.summary = summary;
    }

    public void setUidLeader(String uidLeader){
        this.uidLeader = uidLeader;
    }

    public void setWelcome(String welcome){
        this.welcome = welcome;
    }
}
