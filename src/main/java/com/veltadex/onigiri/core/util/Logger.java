package com.veltadex.onigiri.core.util;

import android.util.Log;

/**
 * 统一管理所有Log输出
 */

public class Logger {
	private static int logLevel = "1.3.0".contains("dev") ? 4 : 0;
	
	/**
	 * Send a DEBUG log message.
	 * 
	 * @param obj
	 *            object whose class name is the logger tag
	 * @param msg
	 *            message
	 */
	public static final void logDebug(Object obj, String msg) {
		if (logLevel > 3)
			Log.d(obj.getClass().getSimpleName(), "DEGUG_APP : " + msg);
	}

	/**
	 * Send a DEBUG log message.
	 * 
	 * @param msg
	 *            logger tag
	 * @param code
	 *            message
	 */
	public static final void logDebug(String msg, String code) {
		if (logLevel > 3)
			Log.d(msg, "DEGUG_APP : " + code);
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param obj
	 *            object whose class name is the logger tag
	 * @param msg
	 *            message
	 */
	public static final void logInfo(Object obj, String msg) {
		if (logLevel > 1)
			Log.i(obj.getClass().getSimpleName(), "DEGUG_APP : " + msg);
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param msg
	 *            logger tag
	 * @param code
	 *            message
	 */
	public static final void logInfo(String msg, String code) {
		if (logLevel > 1)
			Log.i(msg, "DEGUG_APP : " + code);
	}

	/**
	 * Send an WARN log message.
	 * 
	 * @param obj
	 *            object whose class name is the logger tag
	 * @param msg
	 *            message
	 */
	public static final void logWarn(Object obj, String msg) {
		if (logLevel > 1)
			Log.w(obj.getClass().getSimpleName(), "DEGUG_APP : " + msg);
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param obj
	 *            object whose class name is the logger tag
	 * @param msg
	 *            message
	 */
	public static final void logError(Object obj, String msg) {
		if (logLevel > 2)
			Log.e(obj.getClass().getSimpleName(), "DEGUG_APP : " + msg);
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param msg
	 *            logger tag
	 * @param code
	 *            message
	 */
	public static final void logError(String msg, String code) {
		if (logLevel > 2)
			Log.e(msg, "DEGUG_APP : " + code);
	}

}
