package com.veltadex.onigiri.api.model.varys;

import com.google.gson.annotations.SerializedName;

/**
 * A web page whose article is fetched.
 */
public class WebPage {

    @SerializedName("url")
    private String url;

    public WebPage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
