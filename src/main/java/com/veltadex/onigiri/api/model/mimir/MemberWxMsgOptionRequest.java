/*
 * Carries one wx_msg_option string, which Gson writes under that key.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberWxMsgOptionRequest {

    @SerializedName(value = "wx_msg_option")
    private String wxMsgOption;

    public MemberWxMsgOptionRequest() {
    }

    /**
     * Copies the one string reference; String is immutable, so sharing it does not link the two
     * objects.
     */
    public MemberWxMsgOptionRequest(MemberWxMsgOptionRequest other) {
        this.wxMsgOption = other.getWxMsgOption();
    }

    public String getWxMsgOption() {
        return wxMsgOption;
    }

    public void setWxMsgOption(String wxMsgOption) {
        this.wxMsgOption = wxMsgOption;
    }

}
