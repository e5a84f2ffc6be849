package com.velvevia.money;

import backend.Server;

import java.nio.file.Paths;

/**
 * Starts the stand-in backend (stubs/backend) once for the tests' JVM and points the app's
 * settings (api.url and the libraries' aeps.url, fingpay.url, microatm.url, aeps2.url) at it.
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
            server.settings().forEach(System::setProperty);
        }
        return server;
    }

    public static String url() {
        return server().baseUrl();
    }
}
