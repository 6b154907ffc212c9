/*
 * Finds the distribution channel of the installed APK and caches it in memory and in the default
 * shared preferences. getChannel tries the in-memory cache first, then a stored value saved under
 * the same app version code. Next it tries a META-INF entry in the APK whose name starts with
 * "gkchannel", saving what it finds, and otherwise returns the caller's default. Keying the stored
 * value to the version code makes an updated APK be read again.
 */
package com.veltadex.onigiri.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * Holds the last looked-up value; an empty result is not treated as cached, so every call that
     * ends on the default repeats the preference and APK reads.
     */
    private static String channelCache;

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channelCache)) {
            return channelCache;
        }

        channelCache = readStoredChannel(context);
        if (!TextUtils.isEmpty(channelCache)) {
            return channelCache;
        }

        channelCache = readChannelFromApk(context, "gkchannel");
        if (!TextUtils.isEmpty(channelCache)) {
            saveChannel(context, channelCache);
            return channelCache;
        }

        return defaultChannel;
    }

    /**
     * Returns the stored channel only when it was saved under the current version code; an unknown
     * current version, a missing stored version or any mismatch gives "".
     */
    private static String readStoredChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return "";
        }
        int oldVersionCode = sp.getInt("gkchannel_version", -1);
        if (oldVersionCode == -1) {
            return "";
        }
        if (versionCode != oldVersionCode) {
            return "";
        }
        return sp.getString("gkchannel", "");
    }

    /**
     * -1 stands for package info not found, a value readStoredChannel rejects.
     */
    private static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Scans the APK's zip entries in order and takes the first name starting with META-INF/ plus
     * the prefix; open or read failures are printed and leave the channel empty.
     */
    private static String readChannelFromApk(Context context, String prefix) {
        String channel = "";
        String apkSourceDir = context.getApplicationInfo().sourceDir;
        String targetEntyPefix = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkSourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith(targetEntyPefix)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // the channel is whatever follows the first '_' of the entry name
        String[] splitResult = channel.split("_");
        // For "META-INF/gkchannel_store_a" the first part is "META-INF/gkchannel", so the channel
        // is "store_a". A name with no '_', or with nothing after a trailing '_' (split drops
        // trailing empty parts), gives "".
        if (splitResult.length >= 2){
            channel = channel.substring(splitResult[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    /**
     * commit writes synchronously, so the channel and its version code are on disk before
     * getChannel returns.
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("gkchannel", channel);
        editor.putInt("gkchannel_version", getVersionCode(context));
        editor.commit();
    }


}
