/*
 * Maps an error body from JSON: an error_code string, a message, an integer status and a list of
 * ErrorField entries under errors. Inside this package the simple name Error refers to this class,
 * not java.lang.Error, so code here that needs the latter must write the full name.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Error {

    @SerializedName(value = "error_code")
    private String errorCode;

    @SerializedName(value = "errors")
    private List<ErrorField> errors;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "status")
    private Integer status;

    public Error() {
    }

    /**
     * Copies another error; its errors list must be non-null because the ArrayList copy
     * constructor throws NullPointerException on null, and the ErrorField elements are shared, not
     * copied.
     */
    public Error(Error error) {
        errorCode = error.getErrorCode();
        errors = new ArrayList<>(error.getErrors());
        message = error.getMessage();
        status = error.getStatus();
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
