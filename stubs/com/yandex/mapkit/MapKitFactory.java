/* Stand-in for Yandex MapKit (com.yandex.mapkit): the entry point. Nothing is loaded or checked here; the key is only kept. */
package com.yandex.mapkit;

import android.content.Context;

public class MapKitFactory {
    private static final MapKit INSTANCE = new MapKit();
    private static String apiKey;

    public static void setApiKey(String key) { apiKey = key; }

    public static void initialize(Context context) { }

    public static MapKit getInstance() { return INSTANCE; }
}
