/*
 * Describes one entry of a notify payload's items list, bound by Gson to same-named keys. It holds
 * a command, a numeric code, a description, an error, a hash, a key and a returnOld number. The
 * copy constructor copies all seven fields by reference, and since each is a String or an Integer
 * that is a full copy. PfopNotifyRequest's copy constructor doesn't call it, so entries in a
 * copied request stay shared.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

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

    @SerializedName("cmd")
    private String cmd;

    @SerializedName("code")
    private Integer code;

    @SerializedName("desc")
    private String desc;

    @SerializedName("error")
    private String error;

    @SerializedName("hash")
    private String hash;

    @SerializedName("key")
    private String key;

    /**
     * returnOld is an Integer, not a Boolean, so a JSON true or false under this key makes Gson's
     * read fail.
     */
    @SerializedName("returnOld")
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
