package com.sollerio.greencar;

import java.io.File;
import java.io.IOException;

import server.StandInServer;

/**
 * The stand-in backend for the tests: one server on a free local port, with the app's setting
 * pointing at it, back to the data files' state for each test.
 */
public class Backend {

    public static StandInServer server;

    public static StandInServer fresh() {
        try {
            if (server == null) {
                server = new StandInServer(new File("stubs/server/data")).start(0);
                System.setProperty("greencar.server", "127.0.0.1:" + server.port());
            } else {
                server.reset();
            }
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
