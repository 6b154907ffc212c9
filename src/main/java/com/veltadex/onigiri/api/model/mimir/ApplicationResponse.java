/*
 * Mirrors the application fields plus the ones a stored record adds: creation time, id, reason and
 * status. It is a Gson-mapped object whose fields are each bound to a snake_case JSON key by
 * @SerializedName. Gson fills it from a response body, callers read it through the getters, and
 * the copy constructor takes a field-by-field copy. Nothing is validated or derived: each field is
 * whatever the JSON held, or null when the key was absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ApplicationResponse{

    /**
    * CreatedAt    创建时间
    */
    @SerializedName("created_at")
    private String createdAt;

    /**
    * ID    主键
    */
    @SerializedName("id")
    private Integer id;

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
    * Reason    审查失败的原因
    */
    @SerializedName("reason")
    private String reason;

    /**
    * Status    直播室的状态
    */
    @SerializedName("status")
    private String status;

    /**
    * Summary    直播介绍
    */
    @SerializedName("summary")
    private String summary;

    /**
     * Read and written under the JSON key "uid_leader". Changing the annotation value, not the
     * Java name, is what changes the mapping.
     */
    @SerializedName("uid_leader")
    private String uidLeader;

    /**
    * Welcome    欢迎词
    */
    @SerializedName("welcome")
    private String welcome;

    /**
     * Needed because the copy constructor suppresses Java's implicit default constructor. Gson and
     * plain callers both create empty instances through it.
     */
    public ApplicationResponse() {
    }

    /**
     * Copies all sixteen fields through the getters. Every value is a String or an Integer, both
     * immutable, so the copy can be changed without affecting the source. A null argument throws
     * NullPointerException at the first getter call.
     */
    public ApplicationResponse(ApplicationResponse applicationresponse) {
        createdAt = applicationresponse.getCreatedAt();
        id = applicationresponse.getId();
        image = applicationresponse.getImage();
        leaderName = applicationresponse.getLeaderName();
        leaderPhone = applicationresponse.getLeaderPhone();
        leaderSummary = applicationresponse.getLeaderSummary();
        leaderWeixin = applicationresponse.getLeaderWeixin();
        name = applicationresponse.getName();
        otherInfo = applicationresponse.getOtherInfo();
        price = applicationresponse.getPrice();
        realm = applicationresponse.getRealm();
        reason = applicationresponse.getReason();
        status = applicationresponse.getStatus();
        summary = applicationresponse.getSummary();
        uidLeader = applicationresponse.getUidLeader();
        welcome = applicationresponse.getWelcome();
    }

    /**
     * Returns the "created_at" value exactly as Gson read it from the JSON. It is kept as a
     * String, so any date parsing or formatting is left to the caller.
     */
    public String getCreatedAt(){
        return createdAt;
    }

    /**
     * The id is an Integer and stays null when the JSON has no "id" key, for example in an
     * instance built with the no-argument constructor and never filled.
     */
    public Integer getId(){
        return id;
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
     * Same boxed Integer as the request's price: null means absent, so check it before any
     * arithmetic or unboxing.
     */
    public Integer getPrice(){
        return price;
    }

    public String getRealm(){
        return realm;
    }

    public String getReason(){
        return reason;
    }

    public String getStatus(){
        return status;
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

    public void setCreatedAt(String createdAt){
        this.createdAt = createdAt;
    }

    public void setId(Integer id){
        this.id = id;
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

    public void setReason(String reason){
        this.reason = reason;
    }

    public void setStatus(String status){
        this.status = status;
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
