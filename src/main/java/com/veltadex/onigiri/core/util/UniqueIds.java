/*
 * Builds an ID string from clock readings and a random number, and a captcha URL whose host
 * depends on the debug flag.
 */
package com.veltadex.onigiri.core.util;

import android.os.SystemClock;

import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.util.ApiConfig;

import java.util.Random;

public class UniqueIds {
    public static String generateUniqueId() {
        // Concatenates wall-clock millis, uptime millis and a random long seeded with the current
        // time, with no separators.
        return String.valueOf(System.currentTimeMillis()) +
                SystemClock.uptimeMillis() +
                Math.abs(new Random(System.currentTimeMillis()).nextLong());
    }

    public static String buildCaptchaUrl(String captchaId){
        return ApiNetManager.DEBUG ?
                "http://account-app-" + ApiConfig.environment + ".service.example/captcha/" + captchaId :
                "http://account-app.service.example/captcha/" + captchaId;
    }
}
