// Stand-in for the app's two remote feed servers (ads.example, media.example): a small static HTTP server on
// 127.0.0.1 that answers GET, plain or proxy-style ("GET http://host/path"), with <root>/<host>/<path>; else 404.
package com.selvidex.ldf.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

public class FeedServer {
    private static final Map<String, String> TYPES = Map.of("json", "application/json; charset=utf-8",
            "png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "gif", "image/gif");
    private final File root;
    private final HttpServer server;

    public FeedServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }
    public int getPort() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        host = host.replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        File f = new File(new File(root, host), path == null ? "" : path);
        boolean ok = "GET".equals(ex.getRequestMethod()) && !host.contains("..") && !path.contains("..") && f.isFile();
        byte[] body = ok ? Files.readAllBytes(f.toPath()) : "Not found\n".getBytes();
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
        ex.getResponseHeaders().set("Content-Type", ok ? TYPES.getOrDefault(ext, "application/octet-stream") : "text/plain");
        ex.sendResponseHeaders(ok ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Usage: FeedServer [port (default 8089)] [root (default stubs/feeds/www)]; serves until killed. */
    public static void main(String[] args) throws IOException {
        FeedServer s = new FeedServer(new File(args.length > 1 ? args[1] : "stubs/feeds/www"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println("FeedServer on 127.0.0.1:" + s.getPort());
    }
}
