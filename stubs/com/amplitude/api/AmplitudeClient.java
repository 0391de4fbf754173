/*
 * Stand-in for the Amplitude Android SDK client (com.amplitude:android-sdk, which the registry does
 * not serve here). It uploads nothing: it keeps in memory what the app sends, the user properties set
 * so far and the events logged in order, so that they can be read back. Like the SDK, it ignores
 * calls until initialize has been given an API key, and it sends nothing for an empty property set.
 */
package com.amplitude.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AmplitudeClient {

    /** One logged event: its type and a copy of its properties (null when none were given). */
    public static final class Event {
        public final String type;
        public final JSONObject properties;

        Event(String type, JSONObject properties) {
            this.type = type;
            this.properties = properties;
        }
    }

    private final String instanceName;
    private Context context;
    private String apiKey;
    private boolean coppaControl;
    private final JSONObject userProperties = new JSONObject();
    private final List<Event> events = new ArrayList<>();

    AmplitudeClient(String instanceName) {
        this.instanceName = instanceName;
    }

    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        if (context == null || apiKey == null || apiKey.isEmpty()) {
            Log.e("AmplitudeClient", "Argument context or apiKey cannot be null or blank in initialize()");
            return this;
        }
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
        return this;
    }

    /** Stops tracking of the fields COPPA forbids (advertising id, city, IP address, location). */
    public synchronized AmplitudeClient enableCoppaControl() {
        coppaControl = true;
        return this;
    }

    public synchronized void setUserProperties(JSONObject properties) {
        if (properties == null || properties.length() == 0 || !initialized("setUserProperties()")) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Log.e("AmplitudeClient", e.toString());
            }
        }
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        if (eventType == null || eventType.isEmpty() || !initialized("logEvent()")) {
            return;
        }
        JSONObject copy = null;
        if (eventProperties != null) {
            try {
                copy = new JSONObject(eventProperties.toString());
            } catch (JSONException e) {
                Log.e("AmplitudeClient", e.toString());
            }
        }
        events.add(new Event(eventType, copy));
    }

    /** The user properties set so far, each key with its latest value. */
    public synchronized JSONObject getUserProperties() {
        try {
            return new JSONObject(userProperties.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The events logged so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    private boolean initialized(String caller) {
        if (context == null || apiKey == null) {
            Log.e("AmplitudeClient", "context and apiKey must be set before calling " + caller);
            return false;
        }
        return true;
    }
}
