/*
 * Models an error body that Gson maps from JSON: a string code, an exception name, a summary
 * message and a list of plain error message strings.
 */
package com.veltadex.onigiri.api.model.varys;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Error {

    /**
     * A String here, unlike the Integer error code in the ymir_api error model.
     */
    @SerializedName("code")
    private String code;

    /**
     * 错误信息数组
     */
    @SerializedName("errors")
    private List<String> errors;

    /**
     * 异常名称
     */
    @SerializedName("exception")
    private String exception;

    /**
     * 错误概述
     */
    @SerializedName("message")
    private String message;

    public Error() {

    }

    /**
     * The copy gets its own errors list holding the same strings. other.getErrors() must be
     * non-null, because new ArrayList<>(null) throws NullPointerException.
     */
    public Error(Error other) {
        this.code = other.getCode();
        this.errors = new ArrayList<>(other.getErrors());
        this.exception = other.getException();
        this.message = other.getMessage();
    }

    public String getCode() {
        return code;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
