/*
 * Stand-in for the fuel price service the app asks for the fuel cost (SetupModel.FuelCost.FuelCostApi):
 * a local HTTP server on 127.0.0.1 that answers GET {base}api/v2/fuel?location=lat,lon&currency=&fuel=
 * &appid=&appkey= from the price list shipped beside it (fuel_prices.tsv): the price of the nearest
 * listed place for the fuel ("hybrid" burns gasoline), converted into the asked currency with the
 * listed rates. Answers {"success": true, "data": {currency, units, convertedPrice, originalPrice,
 * conversion}}; a request without location, known fuel, known currency or credentials gets 400 and
 * {"success": false}. The app is pointed here through the FUEL_COST_URL setting.
 */
package server.fuelcost;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FuelCostServer {

    private static final String[] FUELS = {"gasoline", "diesel", "gas"};

    private final HttpServer http;
    private final List<String[]> places;
    private final Map<String, Double> rates;

    private FuelCostServer(HttpServer http, List<String[]> places, Map<String, Double> rates) {
        this.http = http;
        this.places = places;
        this.rates = rates;
    }

    /** Starts a server on a free port of 127.0.0.1 with the shipped price list. */
    public static FuelCostServer start() throws IOException {
        File list = new File(System.getProperty("user.dir"), "stubs/server/fuelcost/fuel_prices.tsv");
        List<String[]> places = new ArrayList<>();
        Map<String, Double> rates = new HashMap<>();
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            if (cells[0].equals("RATE")) rates.put(cells[1], Double.parseDouble(cells[2]));
            else places.add(cells);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FuelCostServer server = new FuelCostServer(http, places, rates);
        http.createContext("/api/v2/fuel", server::answer);
        http.start();
        return server;
    }

    /** The base URL to store as FUEL_COST_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        double[] position = parsePosition(query.get("location"));
        String fuel = query.getOrDefault("fuel", "");
        if (fuel.equals("hybrid")) fuel = "gasoline";
        int column = -1;
        for (int i = 0; i < FUELS.length; i++) if (FUELS[i].equals(fuel)) column = 4 + i;
        String currency = query.get("currency");
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        if (position == null || column < 0 || !rates.containsKey(currency)
                || query.getOrDefault("appid", "").isEmpty() || query.getOrDefault("appkey", "").isEmpty()) {
            status = 400;
            body.put("success", false);
        } else {
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] place : places) {
                double d = distance(position, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            double original = Double.parseDouble(nearest[column]);
            double conversion = rates.get(currency) / rates.get(nearest[3]);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("currency", currency);
            data.put("units", "liter");
            data.put("convertedPrice", Math.round(original * conversion * 100) / 100.0);
            data.put("originalPrice", original);
            data.put("conversion", conversion);
            body.put("success", true);
            body.put("data", data);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static double[] parsePosition(String location) {
        if (location == null) return null;
        String[] parts = location.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] from, double lat, double lon) {
        double dLat = Math.toRadians(lat - from[0]);
        double dLon = Math.toRadians(lon - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
