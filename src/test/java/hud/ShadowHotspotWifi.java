package hud;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the phone's hotspot state that the HUD settings read through the hidden
 * WifiManager.isWifiApEnabled (Robolectric's answers false): the hotspot is on while
 * {@link ShadowHotspotConnectivity#tetheredIfaces} names an interface, so both reads agree.
 * Registered in src/test/resources/robolectric.properties; otherwise Robolectric's WifiManager shadow.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifi extends ShadowWifiManager {
    @Implementation
    protected boolean isWifiApEnabled() {
        return ShadowHotspotConnectivity.tetheredIfaces.length > 0;
    }
}
