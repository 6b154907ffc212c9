/*
 * Describes one entry of the errors list in Error with code, filed and message strings mapped by
 * Gson. All three are immutable Strings, so the copy constructor copies references only.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ErrorField {

    @SerializedName(value = "code")
    private String code;

    /**
     * The JSON key is literally filed, so renaming the key string would stop Gson from filling
     * this field.
     */
    @SerializedName(value = "filed")
    private String filed;

    @SerializedName(value = "message")
    private String message;

    public ErrorField() {
    }

    public ErrorField(ErrorField errorField) {
        code = errorField.getCode();
        filed = errorField.getFiled();
        message = errorField.getMessage();
    }

    public String getCode() {
        return code;
    }

    public String getFiled() {
        return filed;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFiled(String filed) {
        this.filed = filed;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
