package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.a.c_2;

/**
 * Holds only a weixin string, which may be null when unset.
 */
public class PanelAccountApproach {

    @c_2(a = "weixin")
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
