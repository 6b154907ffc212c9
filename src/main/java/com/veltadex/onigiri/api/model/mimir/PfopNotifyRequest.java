/*
 * Binds a notify payload to fields through Gson; its results come as a list of PfopPipline entries
 * under items, and its keys are used as written. The copy constructor gives the copy its own
 * ArrayList but puts the same PfopPipline objects in it. Adding or removing items on one instance
 * doesn't show in the other, but changing an item's fields does.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PfopNotifyRequest {

    public PfopNotifyRequest() {
    }

    /**
     * another and its items list must both be non-null, because new ArrayList throws
     * NullPointerException when handed a null collection.
     */
    public PfopNotifyRequest(PfopNotifyRequest another) {
        this.code = another.getCode();
        this.desc = another.getDesc();
        this.id = another.getId();
        this.inputBucket = another.getInputBucket();
        this.inputKey = another.getInputKey();
        this.items = new ArrayList<PfopPipline>(another.getItems());
        this.pipline = another.getPipline();
        this.reqid = another.getReqid();
    }

    @SerializedName("code")
    private Integer code;

    @SerializedName("desc")
    private String desc;

    @SerializedName("id")
    private String id;

    @SerializedName("inputBucket")
    private String inputBucket;

    @SerializedName("inputKey")
    private String inputKey;

    @SerializedName("items")
    private List<PfopPipline> items;

    @SerializedName("pipline")
    private String pipline;

    @SerializedName("reqid")
    private String reqid;

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getInputBucket() {
        return inputBucket;
    }

    public String getInputKey() {
        return inputKey;
    }

    public List<PfopPipline> getItems() {
        return items;
    }

    public String getPipline() {
        return pipline;
    }

    public String getReqid() {
        return reqid;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputBucket(String inputBucket) {
        this.inputBucket = inputBucket;
    }

    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later adds and removes show
     * through getItems.
     */
    public void setItems(List<PfopPipline> items) {
        this.items = items;
    }

    public void setPipline(String pipline) {
        this.pipline = pipline;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

}
