package com.velvevia.money;

import backend.Server;

import java.nio.file.Paths;

/**
 * Starts the stand-in backend (stubs/backend) once for the tests' JVM and points the app's
 * api.url setting, the AEPS library's aeps.url and the micro-ATM library's microatm.url at it.
 */
public final class Backend {

    private static Server server;

    private Backend() {
    }

    public static synchronized Server server() {
        if (server == null) {
            try {
                server = Server.start(Paths.get("stubs/backend/accounts.json"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.url", server.baseUrl());
            System.setProperty("aeps.url", server.gatewayUrl());
            System.setProperty("microatm.url", server.microAtmUrl());
        }
        return server;
    }

    public static String url() {
        return server().baseUrl();
    }
}
