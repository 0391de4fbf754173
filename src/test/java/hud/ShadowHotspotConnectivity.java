package hud;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Stand-in for the phone's hotspot (tethering) state that the cast code reads through the hidden
 * ConnectivityManager.getTetheredIfaces: Robolectric's TetheringManager waits for a tethering service
 * that never answers, so that call would block forever. Tethered interfaces are whatever
 * {@link #tetheredIfaces} holds (none: hotspot off). Registered for every test and the start driver in
 * src/test/resources/robolectric.properties; otherwise Robolectric's ConnectivityManager shadow.
 */
@Implements(ConnectivityManager.class)
public class ShadowHotspotConnectivity extends ShadowConnectivityManager {
    public static volatile String[] tetheredIfaces = new String[0];

    @Implementation
    protected String[] getTetheredIfaces() {
        return tetheredIfaces.clone();
    }
}
