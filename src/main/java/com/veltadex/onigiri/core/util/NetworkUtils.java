/*
 * Answers connectivity questions through ConnectivityManager by looking up the Wi-Fi and mobile
 * network types and checking whether each is connected.
 */
package com.veltadex.onigiri.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * 判断网络是否可用
	 * 
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Only the Wi-Fi and mobile types are checked, so a connection of any other type counts as
		// unavailable; a type the device lacks comes back null and is treated as not connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiAvailable = wifiNetInfo != null && wifiNetInfo.isConnected();
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvailable = false;
		if (mobileNetInfo != null) {
			isMobileAvailable = mobileNetInfo.isConnected();
		}

		return isWifiAvailable || isMobileAvailable;
	}

	/**
	 * 是否连接上了WiFi
	 * 
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Null info, as on a device without Wi-Fi, yields false.
		return info != null && info.isConnected();
	}

	/**
	 * 是否连接上了移动网络
	 * 
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return mobileNetInfo != null && mobileNetInfo.isConnected();
	}
}
