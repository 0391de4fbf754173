/* Stand-in for the HERE SDK (com.here.android.mpa): positioning; the stand-in navigation manager makes
 * its own positions, so this only records whether it was started. */
package com.here.android.mpa.common;

public class PositioningManager {
    public enum LocationMethod { GPS, NETWORK, GPS_NETWORK }

    private static PositioningManager instance;
    private LocationMethod method;

    public static synchronized PositioningManager getInstance() {
        if (instance == null) instance = new PositioningManager();
        return instance;
    }

    public boolean start(LocationMethod method) {
        this.method = method;
        return true;
    }
}
