/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * RPCManager: routes reader commands over the connexion manager it is given.
 */
package com.youTransactor.uCube.rpc;

import com.youTransactor.uCube.BluetoothConnexionManager;

public class RPCManager {
    private static RPCManager instance;
    private BluetoothConnexionManager connexionManager;

    public static synchronized RPCManager getInstance() {
        if (instance == null) {
            instance = new RPCManager();
        }
        return instance;
    }

    public void setConnexionManager(BluetoothConnexionManager connexionManager) {
        this.connexionManager = connexionManager;
    }

    public BluetoothConnexionManager getConnexionManager() {
        return connexionManager;
    }
}
