/*
 * Holds the WeChat JS-SDK configuration values as read from JSON: app id, debug flag, API list,
 * nonce, signature, timestamp and page url. Unlike the other models here, the Gson keys match the
 * camelCase field names. The copy constructor copies the API list into a new ArrayList, so adding
 * or removing names on the copy leaves the source's list untouched.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取微信jssdk配置信息
 */
public class WxConfig {
    public WxConfig() {
        super();
    }

    public WxConfig(WxConfig user) {
        this.appId = user.getAppId();
        this.debug = user.getDebug();
        // A null list stays null instead of reaching the ArrayList constructor, which would throw
        // NullPointerException. The String elements themselves are shared, and the copy stays
        // independent because Strings are immutable.
        this.jsApiList = user.getJsApiList() == null ? null : new ArrayList<String>(
                user.getJsApiList());

        this.nonceStr = user.getNonceStr();
        this.signature = user.getSignature();
        this.timestamp = user.getTimestamp();
        this.url = user.getUrl();
    }

    /*
     * appId
     */
    @SerializedName(value = "appId")
    private String appId;

    /*
     * 是否测试阶段
     */
    @SerializedName(value = "debug")
    private Boolean debug;

    /*
     * 需要用到的api列表
     */
    @SerializedName(value = "jsApiList")
    private List<String> jsApiList;

    /*
     * 随机字符串
     */
    @SerializedName(value = "nonceStr")
    private String nonceStr;

    /*
     * 签名
     */
    @SerializedName(value = "signature")
    private String signature;

    /*
     * 时间戳
     */
    @SerializedName(value = "timestamp")
    private String timestamp;

    /*
     * 当前页面的url
     */
    @SerializedName(value = "url")
    private String url;

    public String getAppId() {
        return this.appId;
    }

    public Boolean getDebug() {
        return this.debug;
    }

    /**
     * Returns the stored list itself, so a caller adding to it changes this config.
     */
    public List<String> getJsApiList() {
        return this.jsApiList;
    }

    public String getNonceStr() {
        return this.nonceStr;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    /**
     * Keeps the caller's list object, so later changes to that list show up here.
     */
    public void setJsApiList(List<String> jsApiList) {
        this.jsApiList = jsApiList;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
