package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * The chat server's error reply to a socket request ({error_code, message}), thrown to the
 * request's subscriber.
 */
public class ChatErrorResponse extends Throwable {

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("message")
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
