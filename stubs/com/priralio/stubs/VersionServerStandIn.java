package com.priralio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the version server that ServiceUtil asks with a ParamSet request. It listens on
 * loopback, and the JVM's standard proxy settings (http.proxyHost / http.proxyPort) point
 * HttpURLConnection at it, so the app's encoded URL stays as it is. The answer is computed from the
 * request's SERVICE_ID and the versions it was given.
 */
public class VersionServerStandIn implements HttpHandler {
    private static HttpServer server;
    private static volatile String stbVersion = "1.01.01";
    private static volatile String appVersion = "1.01.01";
    private static volatile int requests = 0;

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new VersionServerStandIn());
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * The versions the next answers carry: the STB's OneTouch version and the newest app version,
     * which a null leaves out of the answer.
     */
    public static void setVersions(String stb, String app) {
        stbVersion = stb;
        appVersion = app;
    }

    public static int requests() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests++;
        String body = read(exchange.getRequestBody());
        String rt;
        String otherMsg = "";
        try {
            String request = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
            JSONObject paramSet = new JSONObject(request).getJSONObject("ParamSet");
            if ("Service.OtherPolicy".equals(paramSet.getString("SERVICE_ID"))) {
                rt = "0000";
                otherMsg = "STB_OTC_VER=" + stbVersion + (appVersion == null ? "" : "&APP_VER=" + appVersion);
            } else {
                rt = "1001";
            }
        } catch (Exception e) {
            rt = "9999";
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject paramSet = new JSONObject();
            paramSet.put("RT", rt);
            paramSet.put("RT_MSG", "0000".equals(rt) ? "Success" : "Fail");
            paramSet.put("OTHER_MSG", otherMsg);
            answer.put("ParamSet", paramSet);
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > -1) {
            bytes.write(buffer, 0, length);
        }
        return bytes.toString("UTF-8");
    }
}
