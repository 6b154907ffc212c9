/*
 * Gson writes this body with the keys "phone", "password" and "verify_code"; AccountManager sends
 * it to log in with phone and verify code or phone and password, and to reset a password with
 * phone and verify code.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

/**
 * Phone number with a password or an SMS verify code.
 */
public class PhoneRequest {

    @SerializedName("phone")
    private String phone;

    @SerializedName("password")
    private String password;

    /**
     * The Java name verifyCode goes out as "verify_code" through the annotation.
     */
    @SerializedName("verify_code")
    private String verifyCode;

    public PhoneRequest() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
