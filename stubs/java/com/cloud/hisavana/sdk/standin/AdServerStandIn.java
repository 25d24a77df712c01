/*
 * Stand-in for the splash ad server, an ad service that is not rebuilt here. A small HTTP server
 * on 127.0.0.1 for the example and the tests: a posted ad request is answered with the ads that
 * the caller put for its pmid (an empty array when there are none), and a GET with the image
 * bytes put for its path (404 for any other path).
 */
package com.cloud.hisavana.sdk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServerStandIn {

    private final Map<String, String> adsByPmid = new ConcurrentHashMap<>();
    private final Map<String, byte[]> imagesByPath = new ConcurrentHashMap<>();
    private final AtomicInteger adRequests = new AtomicInteger();
    private final HttpServer server;

    /** Starts serving; port 0 takes a free one. */
    public AdServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** adsJson: the JSON array of ads to answer for the placement id. */
    public void putAds(String pmid, String adsJson) {
        adsByPmid.put(pmid, adsJson);
    }

    public void putImage(String path, byte[] bytes) {
        imagesByPath.put(path, bytes);
    }

    /** How many ad requests have been posted. */
    public int adRequests() {
        return adRequests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod())) {
            adRequests.incrementAndGet();
            JsonElement pmid = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("pmid");
            String ads = pmid == null ? null : adsByPmid.get(pmid.getAsString());
            body = (ads == null ? "[]" : ads).getBytes(StandardCharsets.UTF_8);
        } else {
            body = imagesByPath.get(exchange.getRequestURI().getPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
