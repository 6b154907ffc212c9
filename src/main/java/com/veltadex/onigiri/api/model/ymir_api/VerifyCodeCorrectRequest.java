/*
 * Carries a phone number, a verify code and an action type, mapped to JSON keys by Gson. It shares
 * action_type and phone with VerifyCodeRequest but has verify_code in place of the captcha pair.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeCorrectRequest {

    @SerializedName("action_type")
    private String actionType;

    @SerializedName("phone")
    private String phone;

    @SerializedName("verify_code")
    private String verifyCode;

    public VerifyCodeCorrectRequest() {

    }

    /**
     * Copies all three immutable strings from other, which must not be null.
     */
    public VerifyCodeCorrectRequest(VerifyCodeCorrectRequest other) {
        this.actionType = other.getActionType();
        this.phone = other.getPhone();
        this.verifyCode = other.getVerifyCode();
    }

    public String getActionType() {
        return actionType;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
