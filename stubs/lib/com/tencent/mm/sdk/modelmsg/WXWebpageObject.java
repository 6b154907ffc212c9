package com.tencent.mm.sdk.modelmsg;

/** STAND-IN for the old WeChat SDK (not served here): a web page link to share. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
