/*
 * Holds one string value under the JSON key weixin, mapped by Gson, with a no-argument constructor
 * and a copy constructor.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class PanelAccountApproach {

    @SerializedName("weixin")
    private String weixin;

    public PanelAccountApproach() {

    }

    public PanelAccountApproach(PanelAccountApproach other) {
        this.weixin = other.getWeixin();
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
