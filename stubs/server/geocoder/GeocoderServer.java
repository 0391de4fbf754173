/*
 * Stand-in for the app's geocoding server (the IHwGeocodingApi host): a local HTTP server on 127.0.0.1
 * that answers GET {base}v2/geocoding?search=&position=lat,lon&lang=&appid=&radius= and
 * {base}v2/reverse-geocoding?position=&lang=&appid=&radius= from the address list shipped beside it
 * (addresses.tsv). A search matches the entries whose words start with every word of the query, nearest
 * to position first; a reverse search gives the entries within radius metres of position, nearest first.
 * Answers are {"success": "true"|"false", "data": [address, ...]} with the fields of
 * HwGeocodingServerAddress; "distance" is in metres from position. The app is pointed here through the
 * GEOCODER_URL setting.
 */
package server.geocoder;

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
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GeocoderServer {

    private static final String[] FIELDS = {"houseNumber", "street", "city", "district", "county", "state",
            "country", "postalCode", "title", "type"};
    private static final int MAX_RESULTS = 10;

    private final HttpServer http;
    private final List<Map<String, String>> entries;

    private GeocoderServer(HttpServer http, List<Map<String, String>> entries) {
        this.http = http;
        this.entries = entries;
    }

    /** Starts a server on a free port of 127.0.0.1 with the shipped address list. */
    public static GeocoderServer start() throws IOException {
        File list = new File(System.getProperty("user.dir"), "stubs/server/geocoder/addresses.tsv");
        List<Map<String, String>> entries = new ArrayList<>();
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("lat", cells[0]);
            entry.put("lon", cells[1]);
            for (int i = 0; i < FIELDS.length; i++) entry.put(FIELDS[i], cells[i + 2]);
            entries.add(entry);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        GeocoderServer server = new GeocoderServer(http, entries);
        http.createContext("/api/v2/geocoding", exchange -> server.answer(exchange, false));
        http.createContext("/api/v2/reverse-geocoding", exchange -> server.answer(exchange, true));
        http.start();
        return server;
    }

    /** The base URL to store as GEOCODER_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange, boolean reverse) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        double[] position = parsePosition(query.get("position"));
        String appid = query.get("appid");
        String search = query.get("search");
        int status = 200;
        List<Map<String, Object>> found = new ArrayList<>();
        if (position == null || appid == null || appid.isEmpty() || (!reverse && (search == null || search.trim().isEmpty()))) {
            status = 400;
        } else if (reverse) {
            double radius = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) : 3000;
            for (Map<String, String> e : entries) {
                double d = distance(position, e);
                if (d <= radius) found.add(toAddress(e, d));
            }
        } else {
            String[] words = words(search);
            for (Map<String, String> e : entries) {
                if (matches(words, e)) found.add(toAddress(e, distance(position, e)));
            }
        }
        found.sort(Comparator.comparingDouble(a -> Double.parseDouble((String) a.get("distance"))));
        if (found.size() > MAX_RESULTS) found = new ArrayList<>(found.subList(0, MAX_RESULTS));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", status == 200 ? "true" : "false");
        body.put("data", found);
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static double[] parsePosition(String position) {
        if (position == null) return null;
        String[] parts = position.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Lower-case words without accents, so "kurfurstendamm" finds "Kurfürstendamm". */
    private static String[] words(String text) {
        String plain = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace("ß", "ss").split("[^\\p{L}\\p{N}]+");
    }

    private static boolean matches(String[] query, Map<String, String> entry) {
        List<String> own = new ArrayList<>();
        for (String f : FIELDS) for (String w : words(entry.get(f))) if (!w.isEmpty()) own.add(w);
        for (String q : query) {
            if (q.isEmpty()) continue;
            boolean hit = false;
            for (String w : own) if (w.startsWith(q)) hit = true;
            if (!hit) return false;
        }
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] from, Map<String, String> e) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(Double.parseDouble(e.get("lat")));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(e.get("lon")) - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static Map<String, Object> toAddress(Map<String, String> e, double distance) {
        Map<String, Object> a = new LinkedHashMap<>();
        List<String> position = new ArrayList<>();
        position.add(e.get("lat"));
        position.add(e.get("lon"));
        a.put("position", position);
        for (String f : FIELDS) a.put(f, e.get(f));
        String street = (e.get("street") + " " + e.get("houseNumber")).trim();
        a.put("fullAddress", street + ", " + e.get("postalCode") + " " + e.get("city") + ", " + e.get("country"));
        a.put("distance", String.valueOf(Math.round(distance)));
        return a;
    }
}
