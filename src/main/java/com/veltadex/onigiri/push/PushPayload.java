/*
 * Gson model of a push's JSON extra; JPushReceiver.buildIntent reads only its "url" value.
 */
package com.veltadex.onigiri.push;

import com.google.gson.annotations.SerializedName;

public class PushPayload {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
