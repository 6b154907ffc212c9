package com.fantuan.onigiri.wxapi;

/**
 * WeChat answers payments by starting this activity (the SDK finds it by the app's package);
 * the answer goes on to WeChatHelper, as the sign-in and share answers do.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
