/*
 * Stand-in for the Amplitude Android SDK's entry point (com.amplitude:android-sdk, which the registry
 * does not serve here): one shared client per instance name, the default name when none is given.
 */
package com.amplitude.api;

import java.util.HashMap;
import java.util.Map;

public class Amplitude {
    static final Map<String, AmplitudeClient> instances = new HashMap<>();

    public static AmplitudeClient getInstance() {
        return getInstance(null);
    }

    public static synchronized AmplitudeClient getInstance(String instance) {
        String name = instance == null || instance.trim().isEmpty() ? "$default_instance" : instance.toLowerCase();
        AmplitudeClient client = instances.get(name);
        if (client == null) {
            client = new AmplitudeClient(name);
            instances.put(name, client);
        }
        return client;
    }
}
