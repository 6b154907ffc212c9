/*
 * Starts Crashlytics, shows SplashFragment and waits for its onSplashDone callback. The callback
 * opens MainActivity and then finishes the splash. If the launching intent carries a JPush extra
 * JSON payload, the callback also opens the screen that JPushReceiver builds from it, on top of
 * MainActivity.
 */
package com.veltadex.onigiri.ui.activity;

import io.fabric.sdk.android.Fabric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.Crashlytics;
import com.fantuan.onigiri.R;
import com.google.gson.Gson;
import com.veltadex.onigiri.push.JPushReceiver;
import com.veltadex.onigiri.push.PushPayload;
import com.veltadex.onigiri.ui.fragment.SplashFragment;

/**
 * SplashFragment calls onSplashDone once it is done.
 */
public class SplashActivity extends BaseToolbarActivity implements SplashFragment.SplashListener {
    private void showSplashFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.fragment_container, SplashFragment.newInstance());
        trans.commit();
    }

    @Override
    public void onSplashDone() {
        Intent main = new Intent(this, MainActivity.class);
        Intent push = null;
        String extraJson = getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extraJson)) {
            // Gson throws on malformed JSON, so a bad payload stops the handoff here.
            PushPayload payload = new Gson().fromJson(extraJson, PushPayload.class);
            push = JPushReceiver.buildIntent(this, payload);
        }
        // buildIntent may return null. In that case only the main screen is opened.
        if (push != null) {
            // startActivities puts the push target above MainActivity, so pressing back from it
            // lands on the main screen.
            startActivities(new Intent[]{main, push});
        } else {
            startActivity(main);
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        setContainerId(R.id.fragment_container);
        showSplashFragment();
    }
}
