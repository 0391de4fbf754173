/*
 * Stand-in for the firmware update server (the RenrovelFOTAApi host and the file links it hands out):
 * a local HTTP server on 127.0.0.1 serving the folder files/ shipped beside it.
 * GET {base}api?action=dataCheck&accesstoken=..&branch=B&datakey=K answers {"data": {"link", "version",
 * "whatsnew", "size", "build"}} for the row of files/manifest.tsv with that branch and data key, where
 * "size" is the length of the row's file and "link" is {base}files/<file>; an unknown row is a 404.
 * GET {base}files/<name> sends that file. The app is pointed here through the UPDATE_SERVER_URL setting.
 */
package server.update;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateServer {
    private final HttpServer http;
    private final File folder;
    /** Number of file downloads served, by file name. */
    public final Map<String, Integer> downloads = new HashMap<>();

    private UpdateServer(HttpServer http, File folder) {
        this.http = http;
        this.folder = folder;
    }

    /** Starts a server on a free port of 127.0.0.1 with the shipped folder. */
    public static UpdateServer start() throws IOException {
        File folder = new File(System.getProperty("user.dir"), "stubs/server/update/files");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        UpdateServer server = new UpdateServer(http, folder);
        http.createContext("/api", server::api);
        http.createContext("/files/", server::file);
        http.start();
        return server;
    }

    /** Base URL to store under UPDATE_SERVER_URL (ends with '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] row = null;
        if ("dataCheck".equals(query.get("action"))) {
            for (String line : Files.readAllLines(new File(folder, "manifest.tsv").toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                if (cells[0].equals(query.get("branch")) && cells[1].equals(query.get("datakey"))) row = cells;
            }
        }
        if (row == null) {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("link", baseUrl() + "files/" + row[4]);
        data.put("version", row[2]);
        data.put("whatsnew", row[5].replace("\\n", "\n"));
        data.put("size", new File(folder, row[4]).length());
        data.put("build", Integer.parseInt(row[3]));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File f = new File(folder, name);
        if (name.contains("/") || name.contains("..") || !f.isFile() || name.endsWith(".tsv")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        synchronized (downloads) {
            downloads.merge(name, 1, Integer::sum);
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** The bytes of a shipped file. */
    public byte[] fileBytes(String name) throws IOException {
        return Files.readAllBytes(new File(folder, name).toPath());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
