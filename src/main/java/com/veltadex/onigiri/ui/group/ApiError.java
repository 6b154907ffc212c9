/*
 * Carries a server error body that Gson parses from the error_code, message, text and code fields,
 * as a Throwable. statusCode is transient, so Gson skips it and the caller sets it after parsing.
 * getMessage returns only the message field, while getDisplayMessage falls back to text and then
 * code.
 */
package com.veltadex.onigiri.ui.group;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ApiError extends Throwable {
    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("text")
    private String text;

    @SerializedName("code")
    private String code;

    private transient int statusCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setMessage(String zJsonError) {
        message = zJsonError;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    // 依次取 message、text、code 中第一个非空的值，都为空时返回 null
    public String getDisplayMessage() {
        String message = this.message;
        if (TextUtils.isEmpty(message)) {
            message = text;
        }
        if (TextUtils.isEmpty(message)) {
            message = code;
        }
        return TextUtils.isEmpty(message) ? null : message;
    }

    /**
     * Compared case-insensitively, so CONTAIN_SENTI_WORDS also matches.
     */
    public boolean isContainSentiWords() {
        return errorCode != null && "contain_senti_words".equalsIgnoreCase(errorCode);
    }

    /**
     * Returns the parsed field, not a message passed to a Throwable constructor.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
