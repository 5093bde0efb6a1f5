package com.app;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.ApiServer;

/**
 * For a test class whose tests share one API stand-in: started with the app pointed at it before
 * the class's first test, stopped after its last (StandIn.start, StandIn.stop).
 */
public abstract class WithStandIn {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }
}
