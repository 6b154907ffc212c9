package com.tencent.mm.sdk.constants;

/** STAND-IN for the old WeChat SDK (not served here): command types of requests and responses. */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
