/*
 * Writes tagged log lines. logVerbose and logErrorIfEnabled write to Logcat only while
 * debugEnabled is true, and they prefix the caller's class, method and line, read from the current
 * thread's stack trace. The short-name methods forward to the long ones.
 */
package com.common.util;

import android.util.Log;

public class AppLogger {

    private static boolean debugEnabled;
    private static final String TAG = "AppLogger";

    public static void logDebug(String message) {
        printLog(Log.DEBUG, TAG, message);
    }

    public static void logError(String message) {
        printLog(Log.ERROR, TAG, message);
    }

    public static void logVerbose(String message) {
        if (debugEnabled) {
            Log.v(TAG, getCallerLocation() + message);
        }
    }

    public static void logErrorIfEnabled(String message) {
        if (debugEnabled) {
            Log.e(TAG, getCallerLocation() + message);
        }
    }

    /*
     * Short names some screens call: debug and info log as logDebug, error and e as logError,
     * log as logVerbose.
     */
    public static void debug(String message) {
        logDebug(message);
    }

    public static void info(String message) {
        logDebug(message);
    }

    public static void error(String message) {
        logError(message);
    }

    public static void e(String message) {
        logError(message);
    }

    public static void log(String message) {
        logVerbose(message);
    }

    private static void printLog(int priority, String tag, String message) {
        // Produces no output.
    }

    /**
     * Builds a prefix such as "[MainActivity.onCreate() At 42]: " from the three stack lookups
     * below.
     */
    private static String getCallerLocation() {
        return "[" + getCallerClassName() + "." + getCallerMethodName() + "() At " + getCallerLineNumber() + "]: ";
    }

    private static String getCallerClassName() {
        // Index 5 is a fixed depth counted from these helpers back to the code that called
        // logVerbose or logErrorIfEnabled, so adding or removing a call layer in between changes
        // which frame is reported.
        String callingClass = Thread.currentThread().getStackTrace()[5].getFileName();
        // Drops the five characters of ".java", so "MainActivity.java" becomes "MainActivity".
        return callingClass.substring(0, callingClass.length() - 5);
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }

    private static int getCallerLineNumber() {
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }
}
