/*
 * Models an error body with an Integer error code, a text summary and a message, all mapped from
 * JSON by Gson.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Error {

    /**
     * An Integer, so an absent error_code stays null rather than becoming 0.
     */
    @SerializedName("error_code")
    private Integer errorCode;

    /**
     * 错误提示信息
     */
    @SerializedName("message")
    private String message;

    /**
     * 错误概述
     */
    @SerializedName("text")
    private String text;

    public Error() {

    }

    /**
     * Copies the three immutable values from other, which must not be null, so later setter calls
     * on either object leave the other unchanged.
     */
    public Error(Error other) {
        this.errorCode = other.getErrorCode();
        this.message = other.getMessage();
        this.text = other.getText();
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setText(String text) {
        this.text = text;
    }
}
