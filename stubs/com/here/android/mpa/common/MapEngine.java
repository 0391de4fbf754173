/* Stand-in for the HERE SDK (com.here.android.mpa): the engine needs no data here, so init always
 * succeeds; the callback comes on the main looper, as the SDK delivers it. */
package com.here.android.mpa.common;

import android.os.Handler;
import android.os.Looper;

public class MapEngine {
    private static MapEngine instance;
    private static boolean initialized;

    public static synchronized MapEngine getInstance() {
        if (instance == null) instance = new MapEngine();
        return instance;
    }

    public static boolean isInitialized() { return initialized; }

    public void init(ApplicationContext context, final OnEngineInitListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE));
    }
}
