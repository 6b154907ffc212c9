/*
 * Empty class with no fields; both constructors do nothing.
 */
package com.veltadex.onigiri.api.model.ymir_api;

public class WeixinMiniTokenMixin {

    public WeixinMiniTokenMixin() {
    }

    public WeixinMiniTokenMixin(WeixinMiniTokenMixin weixinMiniTokenMixin) {
    }
}
