/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * LogManager: the SDK log, written to logcat. It logs until initialize reads "LogManager.state"
 * false from the default preferences.
 */
package com.youTransactor.uCube;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class LogManager {
    private static boolean enabled = true;

    public static void initialize(Context context) {
        enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LogManager.state", true);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, "" + message);
        }
    }
}
