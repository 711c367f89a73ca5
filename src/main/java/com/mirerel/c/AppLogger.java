/*
 * Writes to the Android log under one fixed tag, prefixing each message with the calling class's
 * name and "::". The exception variants join a label, the exception's message and the full stack
 * trace from getStackTrace. Errors go to Log.e, and debug lines go to Log.d unless the class name
 * appears in ignoredTags.
 */
package com.mirerel.c;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLogger {
	/**
	 * Only debug output is filtered by this list, and a tag must equal a full class name to match.
	 */
	private static List ignoredTags = new ArrayList(Arrays.asList(new String[] { "" }));

	private static final String TAG = "AppNews2.0";
	
	public static String getStackTrace(Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	public static void logException(Class myClass, Exception e) {
		// For example, a NullPointerException with no message logs "GeneralError::null:::"
		// followed by the trace.
		String message = "GeneralError::" + e.getMessage() + ":::" + getStackTrace(e);
		logErrorTag(myClass.getName(), message);
	}

	public static void logErrorDetail(Class myClass, String errorDetail, Exception e) {
		String message = errorDetail + "::" + e.getMessage() + ":::" + getStackTrace(e);
		logErrorTag(myClass.getName(), message);
	}
	
	public static void logDebug(Class myClass, String stringMsg) {
		logDebugTag(myClass.getName(), stringMsg);
	}
	
	public static void logDebugException(Class myClass, String ownMessage, Exception e) {
		logDebug(myClass, ownMessage + "::" + e.getMessage() + ":::" + getStackTrace(e));
	}
	
	public static void logDebug(Object myObject, String stringMsg) {
		logDebug(myObject.getClass(), stringMsg);
	}
	
	private static void logDebugTag(String tag, String message) {
		if (!AppLogger.ignoredTags.contains(tag)) {
			Log.d(TAG, tag + "::" + message);
		}
	}
	
	private static void logErrorTag(String tag, String message) {
		Log.e(TAG, tag + "::" + message);
	}
}
