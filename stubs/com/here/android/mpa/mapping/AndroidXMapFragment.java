/* Stand-in for the HERE SDK (com.here.android.mpa): the map fragment. The code never adds it to a
 * fragment manager; it only initialises it and relays lifecycle calls to it, so here it is a plain
 * holder of its Map and gestures. */
package com.here.android.mpa.mapping;

import android.os.Bundle;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class AndroidXMapFragment {
    private final Map map = new Map();
    private final MapGesture mapGesture = new MapGesture();

    public void init(ApplicationContext context, OnEngineInitListener listener) {
        MapEngine.getInstance().init(context, listener);
    }

    public Map getMap() { return map; }

    public MapGesture getMapGesture() { return mapGesture; }

    public void onSaveInstanceState(Bundle outState) { }

    public void onLowMemory() { }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }
}
