/*
 * Carries an action type, a phone number, and a captcha with its captcha_rand companion, all
 * mapped to JSON keys by Gson.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeRequest {

    /**
     * 触发验证码的业务类型
     */
    @SerializedName("action_type")
    private String actionType;

    /**
     * Meant to be set together with captchaRand, but this class does not check that both are
     * present.
     */
    @SerializedName("captcha")
    private String captcha;

    @SerializedName("captcha_rand")
    private String captchaRand;

    /**
     * 手机号码
     */
    @SerializedName("phone")
    private String phone;

    public VerifyCodeRequest() {

    }

    /**
     * Copies all four strings from other, which must not be null. Because strings are immutable,
     * changing one object through its setters leaves the other as it was.
     */
    public VerifyCodeRequest(VerifyCodeRequest other) {
        this.actionType = other.getActionType();
        this.captcha = other.getCaptcha();
        this.captchaRand = other.getCaptchaRand();
        this.phone = other.getPhone();
    }

    public String getActionType() {
        return actionType;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCaptchaRand() {
        return captchaRand;
    }

    public String getPhone() {
        return phone;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCaptchaRand(String captchaRand) {
        this.captchaRand = captchaRand;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
