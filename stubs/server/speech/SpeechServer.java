/*
 * Stand-in for the speech synthesis server of the Yandex voice path (SaluteSpeech API as the app calls
 * it): a local HTTP server on 127.0.0.1. POST {base}api/v2/oauth gives a token
 * {"access_token": ..., "expires_at": ms} derived from the request id and the time; POST
 * {base}rest/v1/text:synthesize?format=wav16&voice=<name>_<rate> with "Authorization: Bearer <token>" of
 * an issued token (else 401) synthesises the text in the body
 * into a 16-bit mono WAV at that rate (24000 when the voice names none): every character becomes a
 * tone of the pitch and length the voice table shipped beside it (voice.tsv) gives it, spaces and
 * punctuation become pauses. The app is pointed here through the SPEECH_URL setting.
 */
package server.speech;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeechServer {
    private final HttpServer http;
    /** character (or "space", "default") -> {tone Hz, duration ms} */
    private final Map<String, int[]> voice;
    private int syntheses;
    private final Set<String> tokens = new HashSet<>();

    private SpeechServer(HttpServer http, Map<String, int[]> voice) {
        this.http = http;
        this.voice = voice;
    }

    /** Starts a server on a free port of 127.0.0.1 with the shipped voice table. */
    public static SpeechServer start() throws IOException {
        File table = new File(System.getProperty("user.dir"), "stubs/server/speech/voice.tsv");
        Map<String, int[]> voice = new HashMap<>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            voice.put(cells[0], new int[]{Integer.parseInt(cells[1]), Integer.parseInt(cells[2])});
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SpeechServer server = new SpeechServer(http, voice);
        http.createContext("/api/v2/oauth", server::token);
        http.createContext("/rest/v1/text:synthesize", server::synthesize);
        http.start();
        return server;
    }

    /** Base URL for the SPEECH_URL setting, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** How many texts were synthesised so far. */
    public synchronized int syntheses() {
        return syntheses;
    }

    public void stop() {
        http.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestHeaders().getFirst("RqUID");
        long expires = System.currentTimeMillis() + 30 * 60 * 1000;
        String token = UUID.nameUUIDFromBytes((id + expires).getBytes(StandardCharsets.UTF_8)).toString();
        synchronized (this) {
            tokens.add(token);
        }
        reply(exchange, 200, "application/json",
                ("{\"access_token\":\"" + token + "\",\"expires_at\":" + expires + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void synthesize(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod()) || text.trim().isEmpty()) {
            reply(exchange, 400, "text/plain", "no text".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        boolean issued;
        synchronized (this) {
            issued = authorization.startsWith("Bearer ") && tokens.contains(authorization.substring(7));
        }
        if (!issued) {
            reply(exchange, 401, "text/plain", "no valid token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int rate = 24000;
        String query = exchange.getRequestURI().getQuery();
        Matcher m = Pattern.compile("voice=[^&]*?_(\\d+)").matcher(query == null ? "" : query);
        if (m.find()) rate = Integer.parseInt(m.group(1));
        byte[] wav = wav(pcm(text, rate), rate);
        synchronized (this) {
            syntheses++;
        }
        reply(exchange, 200, "audio/wav", wav);
    }

    private short[] pcm(String text, int rate) {
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            String key = Character.isWhitespace(c) ? "space" : String.valueOf(c);
            int[] sound = voice.containsKey(key) ? voice.get(key) : voice.get("default");
            int n = rate * sound[1] / 1000;
            for (int i = 0; i < n; i++) {
                double fade = Math.min(1.0, Math.min(i, n - i) / (rate * 0.005));
                double v = sound[0] == 0 ? 0 : Math.sin(2 * Math.PI * sound[0] * i / rate) * 0.3 * fade;
                short s = (short) Math.round(v * Short.MAX_VALUE);
                samples.write(s & 0xff);
                samples.write((s >> 8) & 0xff);
            }
        }
        byte[] bytes = samples.toByteArray();
        short[] out = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    private static byte[] wav(short[] pcm, int rate) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short s : pcm) b.putShort(s);
        return b.array();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
