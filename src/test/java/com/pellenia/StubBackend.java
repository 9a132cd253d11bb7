/*
 * Keeps at most one StubServer for the JVM on a fixed port. start replaces a running server with a
 * new one and stop shuts it down, and both are synchronized so that calls from different threads
 * see one server at a time.
 */
package com.pellenia;

import stubserver.StubServer;

/**
 * The backend stand-in for the tests and the start, on the port of the settings asset (18086), or
 * on -Dstub.port, which TestBootApp then points the app at. start() gives a fresh server each time.
 */
public class StubBackend {
    public static final int PORT = Integer.getInteger("stub.port", 18086);
    private static StubServer server;

    public static synchronized StubServer start() throws Exception {
        if (server != null) {
            // Stopping first frees the port before the new server binds it.
            server.stop();
        }
        server = new StubServer(PORT).start();
        return server;
    }

    /** A request straight to the stand-in (a web page's or another device's part); its answer as text. */
    public static String ask(String path) throws Exception {
        // The reply bytes are turned into text with the platform default charset, and an HTTP
        // error status throws.
        return new String(new java.net.URL("http://127.0.0.1:" + PORT + path).openStream().readAllBytes());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
