/*
 * Subclasses get one callback per CONNECTIVITY_ACTION broadcast, chosen by the network state at
 * that moment.
 */
package com.veltadex.onigiri.manager.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltadex.onigiri.core.util.NetworkUtils;

/**
 * Network changes before API 24: a receiver for CONNECTIVITY_ACTION.
 */
public abstract class LegacyNetworkListener extends BroadcastReceiver {

    public abstract void onNetworkAvailable();

    public abstract void onNetworkUnavailable();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are ignored, so two broadcasts in the same state give the same
        // callback twice.
        if (NetworkUtils.isNetworkAvailable(context)) {
            onNetworkAvailable();
        } else {
            onNetworkUnavailable();
        }
    }
}
