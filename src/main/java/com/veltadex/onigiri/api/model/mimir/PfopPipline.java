package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * One entry of a PfopNotifyRequest's items list. All fields are strings or boxed values, so the
 * copy constructor shares nothing mutable.
 */
public class PfopPipline {

    public PfopPipline() {
    }

    public PfopPipline(PfopPipline another) {
        this.cmd = another.getCmd();
        this.code = another.getCode();
        this.desc = another.getDesc();
        this.error = another.getError();
        this.hash = another.getHash();
        this.key = another.getKey();
        this.returnOld = another.getReturnOld();
    }

    @c_2(a = "cmd")
    private String cmd;

    /**
     * code is an Integer and error a separate String; this class does not tie one to the other.
     */
    @c_2(a = "code")
    private Integer code;

    @c_2(a = "desc")
    private String desc;

    @c_2(a = "error")
    private String error;

    @c_2(a = "hash")
    private String hash;

    @c_2(a = "key")
    private String key;

    /**
     * returnOld is an Integer, not a Boolean, and may be null. Unboxing it without a check throws
     * NullPointerException.
     */
    @c_2(a = "returnOld")
    private Integer returnOld;

    public String getCmd() {
        return cmd;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getError() {
        return error;
    }

    public String getHash() {
        return hash;
    }

    public String getKey() {
        return key;
    }

    public Integer getReturnOld() {
        return returnOld;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReturnOld(Integer returnOld) {
        this.returnOld = returnOld;
    }

}
