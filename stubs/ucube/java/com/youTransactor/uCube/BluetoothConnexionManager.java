/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * BluetoothConnexionManager: the link to the reader at the configured Bluetooth address. This
 * stand-in does no Bluetooth I/O: the link counts as up when Bluetooth is on and the address is a
 * valid MAC address, and then, as Android does for a new link, ACTION_ACL_CONNECTED is broadcast.
 */
package com.youTransactor.uCube;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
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

    public boolean connect(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean connected = adapter != null && adapter.isEnabled() && deviceAddr != null
                && BluetoothAdapter.checkBluetoothAddress(deviceAddr.toUpperCase());
        LogManager.debug("BluetoothConnexion", (connected ? "connected to " : "cannot reach ") + deviceAddr);
        if (connected) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(deviceAddr.toUpperCase())));
        }
        return connected;
    }
}
