/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * MyConst: holds the last authorization reply (JSON text) so the app can report it.
 */
package com.youTransactor.uCube.rpc;

public class MyConst {
    private static volatile String responsejson = "";

    public static String getResponsejson() {
        return responsejson;
    }

    public static void setResponsejson(String responsejson) {
        MyConst.responsejson = responsejson;
    }
}
