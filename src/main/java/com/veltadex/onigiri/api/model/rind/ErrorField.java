/*
 * Describes one field-level error with a code, a field name and a detail message, mapped to JSON
 * keys by Gson.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

public class ErrorField {

    /**
     * 报错类型
     */
    @SerializedName("code")
    private String code;

    /**
     * 报错字段
     */
    @SerializedName("filed")
    private String filed;

    /**
     * 报错详细信息
     */
    @SerializedName("message")
    private String message;

    public ErrorField() {

    }

    /**
     * Copies all three immutable String values from other, which must not be null.
     */
    public ErrorField(ErrorField other) {
        this.code = other.getCode();
        this.filed = other.getFiled();
        this.message = other.getMessage();
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the value bound to the JSON key filed, with the name used exactly as the key spells
     * it.
     */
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
