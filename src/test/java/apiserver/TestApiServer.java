/*
 * Test helper for the replacement of the app's server: starts it once per JVM on a free port of
 * this machine and points the app at it (system property "myfriends.api.url", read by Config).
 * Best called before anything loads the app's Config; if Config was loaded first, the server is
 * started on the port Config already holds.
 */
package apiserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import gs.kama.myfriends.app.Config;

public final class TestApiServer {

    private static ApiServer sServer;

    private TestApiServer() {
    }

    public static synchronized ApiServer ensureStarted() {
        if (sServer == null) {
            try {
                ApiServer server = new ApiServer();
                server.start(0);
                System.setProperty("myfriends.api.url", server.getUrl());
                int configPort = URI.create(Config.Api.API_URL).getPort();
                if (configPort != server.getPort()) {
                    server.stop();
                    server = new ApiServer();
                    server.start(configPort);
                    System.setProperty("myfriends.api.url", server.getUrl());
                }
                sServer = server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sServer;
    }
}
