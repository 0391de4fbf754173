/*
 * Fetches current conditions for a coordinate pair from the OpenWeatherMap HTTP API and turns the
 * JSON reply into a WeatherIcon plus a temperature. The inner WeatherTask runs the request off the
 * main thread and passes the body to parseWeather. It stores the result both in lastWeather and in
 * the "weather" SharedPreferences, and on a network or parse failure it falls back to the stored
 * pair through loadLastWeather. The finished pair is handed on the main thread to the listener's
 * owner. The constructor must run first, because every persistence method reads prefs.
 */
package com.renrovel.glass.models.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.hud.integration.NavigationInfoListener;

import callback.ResultCallback;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher {
    /**
     * Set once by the constructor; private mode keeps the "weather" preferences file to this app.
     */
    public SharedPreferences prefs = null;
    /**
     * Most recent pair, written by both a successful fetch and loadLastWeather; null until one of
     * them runs.
     */
    public Pair<WeatherIcon, Float> lastWeather = null;

    /**
     * Address of the weather service, from the WEATHER_URL setting.
     */
    public final String weatherUrl;

    public WeatherFetcher(Context context) {
        prefs = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        weatherUrl = context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE)
                .getString("WEATHER_URL", "http://api.openweathermap.org/data/2.5/weather");
    }

    /**
     * Has no methods; WeatherTask only checks it for null and casts it onward.
     */
    public interface WeatherListener {
    }

    /**
     * Written by WeatherTask.doInBackground from its first two arguments, so these fields hold the
     * coordinates of the latest request.
     */
    public double latitude;
    public double longitude;

    public final Pair<WeatherIcon, Float> parseWeather(String data) throws JSONException {
        JSONObject json = new JSONObject(data);

        JSONObject weatherJSON = json.getJSONArray("weather").getJSONObject(0);
        int id = weatherJSON.getInt("id");
        String iconStr = weatherJSON.getString("icon");
        // An empty icon string is treated as daytime.
        if (TextUtils.isEmpty(iconStr))
            iconStr = "d";

        // Narrowed to float for the returned pair and for SharedPreferences.putFloat; because the
        // request asks for units=metric, this is degrees Celsius.
        float temp = (float)json.getJSONObject("main").getDouble("temp");

        WeatherIcon icon;
        // daytime icon codes end in "d"
        if (iconStr.endsWith("d")) {
            // Each case resolves through WeatherIcon.fromString, which returns the enum constant
            // whose text equals the literal; a literal that no constant carries would silently
            // become DAY_SUNNY.
            switch (id) {
                // thunder storm
                case 200: icon = WeatherIcon.fromString("\uF010"); break;
                case 201: icon = WeatherIcon.fromString("\uF010"); break;
                case 202: icon = WeatherIcon.fromString("\uF010"); break;
                case 210: icon = WeatherIcon.fromString("\uF005"); break;
                case 211: icon = WeatherIcon.fromString("\uF005"); break;
                case 212: icon = WeatherIcon.fromString("\uF005"); break;
                case 221: icon = WeatherIcon.fromString("\uF005"); break;
                case 230: icon = WeatherIcon.fromString("\uF010"); break;
                case 231: icon = WeatherIcon.fromString("\uF010"); break;
                case 232: icon = WeatherIcon.fromString("\uF010"); break;

                // drizzle
                case 300: icon = WeatherIcon.fromString("\uF00B"); break;
                case 301: icon = WeatherIcon.fromString("\uF00B"); break;
                case 302: icon = WeatherIcon.fromString("\uF008"); break;
                case 310: icon = WeatherIcon.fromString("\uF008"); break;
                case 311: icon = WeatherIcon.fromString("\uF008"); break;
                case 312: icon = WeatherIcon.fromString("\uF008"); break;
                case 313: icon = WeatherIcon.fromString("\uF008"); break;
                case 314: icon = WeatherIcon.fromString("\uF008"); break;
                case 321: icon = WeatherIcon.fromString("\uF00B"); break;

                // rain
                case 500: icon = WeatherIcon.fromString("\uF00B"); break;
                case 501: icon = WeatherIcon.fromString("\uF008"); break;
                case 502: icon = WeatherIcon.fromString("\uF008"); break;
                case 503: icon = WeatherIcon.fromString("\uF008"); break;
                case 504: icon = WeatherIcon.fromString("\uF008"); break;
                case 511: icon = WeatherIcon.fromString("\uF006"); break;
                case 520: icon = WeatherIcon.fromString("\uF009"); break;
                case 521: icon = WeatherIcon.fromString("\uF009"); break;
                case 522: icon = WeatherIcon.fromString("\uF009"); break;
                case 531: icon = WeatherIcon.fromString("\uF00E"); break;

                // snow
                case 600: icon = WeatherIcon.fromString("\uF00A"); break;
                case 601: icon = WeatherIcon.fromString("\uF0B2"); break;
                case 602: icon = WeatherIcon.fromString("\uF00A"); break;
                case 611: icon = WeatherIcon.fromString("\uF006"); break;
                case 612: icon = WeatherIcon.fromString("\uF006"); break;
                case 615: icon = WeatherIcon.fromString("\uF006"); break;
                case 616: icon = WeatherIcon.fromString("\uF006"); break;
                case 620: icon = WeatherIcon.fromString("\uF006"); break;
                case 621: icon = WeatherIcon.fromString("\uF00A"); break;
                case 622: icon = WeatherIcon.fromString("\uF00A"); break;

                // atmosphere
                case 701: icon = WeatherIcon.fromString("\uF009"); break;
                case 711: icon = WeatherIcon.fromString("\uF062"); break;
                case 721: icon = WeatherIcon.fromString("\uF0B6"); break;
                case 731: icon = WeatherIcon.fromString("\uF063"); break;
                case 741: icon = WeatherIcon.fromString("\uF003"); break;
                case 761: icon = WeatherIcon.fromString("\uF063"); break;
                case 762: icon = WeatherIcon.fromString("\uF063"); break;
                case 771: icon = WeatherIcon.fromString("\uF000"); break;
                case 781: icon = WeatherIcon.fromString("\uF056"); break;

                // clouds
                case 800: icon = WeatherIcon.fromString("\uF00D"); break;
                case 801: icon = WeatherIcon.fromString("\uF000"); break;
                case 802: icon = WeatherIcon.fromString("\uF000"); break;
                case 803: icon = WeatherIcon.fromString("\uF000"); break;
                case 804: icon = WeatherIcon.fromString("\uF00C"); break;

                // extreme
                case 900: icon = WeatherIcon.fromString("\uF056"); break;
                case 901: icon = WeatherIcon.fromString("\uF00E"); break;
                case 902: icon = WeatherIcon.fromString("\uF073"); break;
                case 903: icon = WeatherIcon.fromString("\uF076"); break;
                case 904: icon = WeatherIcon.fromString("\uF072"); break;
                case 905: icon = WeatherIcon.fromString("\uF0C4"); break;
                case 906: icon = WeatherIcon.fromString("\uF004"); break;

                // additional
                case 957: icon = WeatherIcon.fromString("\uF050"); break;

                // Day ids that are not listed fall back to the sunny icon.
                default: icon = WeatherIcon.DAY_SUNNY; break;
            }
        } else {
            // Taken for any icon string not ending in "d". It mirrors the day table with night
            // glyphs, while codes such as 711, 900 and 902 reuse the same icons as by day.
            switch (id) {
                // thunder storm
                case 200: icon = WeatherIcon.fromString("\uF02D"); break;
                case 201: icon = WeatherIcon.fromString("\uF02D"); break;
                case 202: icon = WeatherIcon.fromString("\uF02D"); break;
                case 210: icon = WeatherIcon.fromString("\uF025"); break;
                case 211: icon = WeatherIcon.fromString("\uF025"); break;
                case 212: icon = WeatherIcon.fromString("\uF025"); break;
                case 221: icon = WeatherIcon.fromString("\uF025"); break;
                case 230: icon = WeatherIcon.fromString("\uF02D"); break;
                case 231: icon = WeatherIcon.fromString("\uF02D"); break;
                case 232: icon = WeatherIcon.fromString("\uF02D"); break;

                // drizzle
                case 300: icon = WeatherIcon.fromString("\uF02B"); break;
                case 301: icon = WeatherIcon.fromString("\uF02B"); break;
                case 302: icon = WeatherIcon.fromString("\uF028"); break;
                case 310: icon = WeatherIcon.fromString("\uF028"); break;
                case 311: icon = WeatherIcon.fromString("\uF028"); break;
                case 312: icon = WeatherIcon.fromString("\uF028"); break;
                case 313: icon = WeatherIcon.fromString("\uF028"); break;
                case 314: icon = WeatherIcon.fromString("\uF028"); break;
                case 321: icon = WeatherIcon.fromString("\uF02B"); break;

                // rain
                case 500: icon = WeatherIcon.fromString("\uF02B"); break;
                case 501: icon = WeatherIcon.fromString("\uF028"); break;
                case 502: icon = WeatherIcon.fromString("\uF028"); break;
                case 503: icon = WeatherIcon.fromString("\uF028"); break;
                case 504: icon = WeatherIcon.fromString("\uF028"); break;
                case 511: icon = WeatherIcon.fromString("\uF026"); break;
                case 520: icon = WeatherIcon.fromString("\uF029"); break;
                case 521: icon = WeatherIcon.fromString("\uF029"); break;
                case 522: icon = WeatherIcon.fromString("\uF029"); break;
                case 531: icon = WeatherIcon.fromString("\uF02C"); break;

                // snow
                case 600: icon = WeatherIcon.fromString("\uF02A"); break;
                case 601: icon = WeatherIcon.fromString("\uF0B4"); break;
                case 602: icon = WeatherIcon.fromString("\uF02A"); break;
                case 611: icon = WeatherIcon.fromString("\uF026"); break;
                case 612: icon = WeatherIcon.fromString("\uF026"); break;
                case 615: icon = WeatherIcon.fromString("\uF026"); break;
                case 616: icon = WeatherIcon.fromString("\uF026"); break;
                case 620: icon = WeatherIcon.fromString("\uF026"); break;
                case 621: icon = WeatherIcon.fromString("\uF02A"); break;
                case 622: icon = WeatherIcon.fromString("\uF02A"); break;

                // atmosphere
                case 701: icon = WeatherIcon.fromString("\uF029"); break;
                case 711: icon = WeatherIcon.fromString("\uF062"); break;
                case 721: icon = WeatherIcon.fromString("\uF0B6"); break;
                case 731: icon = WeatherIcon.fromString("\uF063"); break;
                case 741: icon = WeatherIcon.fromString("\uF04A"); break;
                case 761: icon = WeatherIcon.fromString("\uF063"); break;
                case 762: icon = WeatherIcon.fromString("\uF063"); break;
                case 771: icon = WeatherIcon.fromString("\uF022"); break;
                case 781: icon = WeatherIcon.fromString("\uF056"); break;

                // clouds
                case 800: icon = WeatherIcon.fromString("\uF02E"); break;
                case 801: icon = WeatherIcon.fromString("\uF022"); break;
                case 802: icon = WeatherIcon.fromString("\uF022"); break;
                case 803: icon = WeatherIcon.fromString("\uF022"); break;
                case 804: icon = WeatherIcon.fromString("\uF086"); break;

                // extreme
                case 900: icon = WeatherIcon.fromString("\uF056"); break;
                case 901: icon = WeatherIcon.fromString("\uF03A"); break;
                case 902: icon = WeatherIcon.fromString("\uF073"); break;
                case 903: icon = WeatherIcon.fromString("\uF076"); break;
                case 904: icon = WeatherIcon.fromString("\uF072"); break;
                case 905: icon = WeatherIcon.fromString("\uF021"); break;
                case 906: icon = WeatherIcon.fromString("\uF024"); break;

                // additional
                case 957: icon = WeatherIcon.fromString("\uF050"); break;

                // Night ids that are not listed fall back to the clear-night icon.
                default: icon = WeatherIcon.NIGHT_CLEAR; break;
            }
        }

        return Pair.create(icon, temp);
    }

    /**
     * Rebuilds the pair from preferences, defaulting to DAY_SUNNY and 0 when nothing was saved,
     * e.g. on a first fetch that fails. The icon is stored as its text and mapped back through
     * fromString. Also overwrites lastWeather, so callers see the same pair the method returns.
     */
    public final Pair<WeatherIcon, Float> loadLastWeather() {
        lastWeather = Pair.create(
                WeatherIcon.fromString(prefs.getString("Weather.LastType", WeatherIcon.DAY_SUNNY.getText())),
                prefs.getFloat("Weather.LastTemperature", 0));
        return lastWeather;
    }

    /**
     * Stores the icon by its text rather than its ordinal, so the saved value maps back through
     * fromString. Each key uses its own editor and apply(), so both writes are asynchronous and
     * are not committed together.
     */
    public final void saveLastWeather(WeatherIcon icon, float temperature) {
        prefs.edit().putString("Weather.LastType", icon.getText()).apply();
        prefs.edit().putFloat("Weather.LastTemperature", temperature).apply();
    }

    /**
     * Takes latitude then longitude as its Double arguments and returns the icon and temperature
     * pair; no progress is published.
     */
    public class WeatherTask extends AsyncTask<Double, Pair<WeatherIcon, Float>, Pair<WeatherIcon, Float>> {

        /**
         * May be null, in which case the weather is still fetched and saved but not delivered.
         */
        public final WeatherListener listener;

        public WeatherTask(WeatherListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public Pair<WeatherIcon, Float> doInBackground(Double... ds) {
            // Needs at least two arguments; fewer throws ArrayIndexOutOfBoundsException on the
            // worker thread, which the catch below does not handle.
            latitude = ds[0];
            longitude = ds[1];

            // units=metric makes main.temp Celsius; the coordinates are concatenated using
            // Double's default string form.
            String url = weatherUrl + "?" +
                    "lat=" + latitude + "&lon=" + longitude +
                    "&appid=YOUR_OPENWEATHERMAP_APP_ID" +
                    "&units=metric";

            // the app id is kept out of the log
            Log.i("a", "Request " + url.replaceAll("appid=[^&]*", "appid=***"));

            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Pair<WeatherIcon, Float> result = null;
            try {
                // The call executes synchronously, which is acceptable here because doInBackground
                // runs off the main thread.
                RealCall call = (RealCall) client.newCall(request);
                // The whole body is read into a string before any parsing.
                String data = call.execute().body().string();

                Log.i("a", "Got response: " + data);

                // The cache is updated only after a successful parse, so a malformed reply never
                // replaces the stored weather.
                lastWeather = parseWeather(data);
                saveLastWeather(lastWeather.first, lastWeather.second);

                result = lastWeather;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // On IOException or JSONException the last saved pair, or the defaults, is
                // returned instead, so this path always yields a non-null pair.
                result = loadLastWeather();
            }

            return result;
        }

        @Override
        public void onPostExecute(Pair<WeatherIcon, Float> result) {
            super.onPostExecute(result);

            // Runs on the main thread. The listener must be a ResultCallback whose target is a
            // NavigationInfoListener, and the pair goes to that listener's owner through
            // sendWeather; any other listener type throws ClassCastException.
            if (listener != null)
                ((NavigationInfoListener) ((ResultCallback) listener).target).owner.sendWeather(result);
        }
    }
}
