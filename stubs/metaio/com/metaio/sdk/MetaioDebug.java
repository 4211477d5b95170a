// Stand-in for the metaio AR SDK (not served by any registry): logging through android.util.Log.
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {

	private static final String TAG = "MetaioDebug";

	private static boolean sEnabled;

	public static void enableLogging(boolean enable) {
		sEnabled = enable;
	}

	public static void log(String message) {
		log(Log.DEBUG, message);
	}

	public static void log(int level, String message) {
		if (sEnabled || level >= Log.ERROR) {
			Log.println(level, TAG, String.valueOf(message));
		}
	}

	public static void printStackTrace(int level, Exception e) {
		log(level, Log.getStackTraceString(e));
	}
}
