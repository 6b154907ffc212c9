package com.fantuan.onigiri.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltadex.onigiri.wechat.WeChatHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers payments by starting this activity (the SDK finds it by the app's package);
 * the answer goes on to WeChatHelper.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WeChatHelper.getInstance().getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!WeChatHelper.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatHelper.getInstance().handleResponse(resp);
        finish();
    }
}
