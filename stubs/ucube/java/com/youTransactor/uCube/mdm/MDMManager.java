/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * MDMManager: the device-management client. This stand-in only reads the server URL saved under
 * "MDM.serverUrl"; it never contacts the server.
 */
package com.youTransactor.uCube.mdm;

import android.content.Context;
import android.preference.PreferenceManager;

import com.youTransactor.uCube.LogManager;

public class MDMManager {
    private static MDMManager instance;
    private String serverUrl;

    public static synchronized MDMManager getInstance() {
        if (instance == null) {
            instance = new MDMManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        serverUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("MDM.serverUrl", null);
        LogManager.debug("MDM", "server " + serverUrl);
    }
}
