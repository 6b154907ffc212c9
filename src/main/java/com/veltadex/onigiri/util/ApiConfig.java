package com.veltadex.onigiri.util;

import com.veltadex.onigiri.api.ApiNetManager;

/**
 * The web site that share links and the leader's data pages point at, and the test environment
 * the debug screen picked.
 */
public class ApiConfig {

    /** "test", "test01" .. "test03"; read only while ApiNetManager.DEBUG is set. */
    public static String environment = "test";

    /** Root of the web pages, ending with "/". */
    public static String getBaseUrl() {
        return ApiNetManager.DEBUG ? "http://app-" + environment + ".example/" : "http://app.example/";
    }
}
