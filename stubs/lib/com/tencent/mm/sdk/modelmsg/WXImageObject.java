package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/** STAND-IN for the old WeChat SDK (not served here): an image to share. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
