/*
 * Models an error response body that Gson reads from JSON: an error code, a message, an Integer
 * status, and a list of ErrorField entries that give per-field failures.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Error {

    /**
     * 错误代码
     */
    @SerializedName("error_code")
    private String errorCode;

    /**
     * 字段报错
     */
    @SerializedName("errors")
    private List<ErrorField> errors;

    /**
     * 错误信息
     */
    @SerializedName("message")
    private String message;

    /**
     * 状态码
     */
    @SerializedName("status")
    private Integer status;

    public Error() {

    }

    /**
     * The copy gets its own errors list, but the ErrorField objects inside are shared. If other's
     * errors list is null, the ArrayList constructor throws NullPointerException.
     */
    public Error(Error other) {
        this.errorCode = other.getErrorCode();
        this.errors = new ArrayList<>(other.getErrors());
        this.message = other.getMessage();
        this.status = other.getStatus();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<ErrorField> getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setErrors(List<ErrorField> errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
