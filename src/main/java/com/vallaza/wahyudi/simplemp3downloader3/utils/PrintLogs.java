/*
 * Sends debug and info messages to android.util.Log under the tag in TAG, so all of the app's
 * output can be filtered together.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import android.util.Log;

/**
 * The app's logging, all under one tag.
 */
public class PrintLogs {
    private static final String TAG = "SimpleMp3Downloader";

    public static void printD(String message) {
        Log.d(TAG, message);
    }

    public static void printInfo(String message) {
        Log.i(TAG, message);
    }
}
