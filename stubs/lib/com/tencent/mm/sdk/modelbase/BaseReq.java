package com.tencent.mm.sdk.modelbase;

/** STAND-IN for the old WeChat SDK (not served here): a request the app sends to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
