/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * BluetoothConnexionManager: the link to the reader at the configured Bluetooth address. This
 * stand-in does no Bluetooth I/O: the link counts as up when Bluetooth is on and the address is a
 * valid MAC address.
 */
package com.youTransactor.uCube;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;

public class BluetoothConnexionManager {
    private static BluetoothConnexionManager instance;
    private String deviceAddr;

    public static synchronized BluetoothConnexionManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnexionManager();
        }
        return instance;
    }

    /**
     * Takes the reader address saved under "BT_deviceMacAddr".
     */
    public void initialize(SharedPreferences preferences) {
        deviceAddr = preferences.getString("BT_deviceMacAddr", deviceAddr);
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public boolean connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean connected = adapter != null && adapter.isEnabled() && deviceAddr != null
                && BluetoothAdapter.checkBluetoothAddress(deviceAddr.toUpperCase());
        LogManager.debug("BluetoothConnexion", (connected ? "connected to " : "cannot reach ") + deviceAddr);
        return connected;
    }
}
