package com.garteno.hdcLecturer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * Starts the stand-in API server on a free port of this machine (once per class loader), points
 * HttpRepository at it and sends the app's picture hosts to it as an HTTP proxy; every test starts
 * with an empty store. Declare it before anything that creates HttpRepository:
 * {@code @Rule public ApiServerRule api = new ApiServerRule();}
 */
public class ApiServerRule extends ExternalResource {
    private static ApiServer server;

    public ApiServerRule() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("hdcLecturer.baseUrl", server.baseUrl());
        System.setProperty("hdcLecturer.wxApiUrl", "http://127.0.0.1:" + server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void before() {
        server.store = new Store();
    }

    public ApiServer server() {
        return server;
    }

    public Store store() {
        return server.store;
    }
}
