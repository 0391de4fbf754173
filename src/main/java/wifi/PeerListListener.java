/*
 * Looks through discovered Wi-Fi Direct peers for the one whose device name equals the manager's
 * targetAddress. It connects to that peer unless a connection is already underway or established.
 * The manager's connecting flag and connectedAddress are shared across callbacks and guard against
 * a second connect.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public final class PeerListListener implements WifiP2pManager.PeerListListener {
    public final WiFiDirectManager directManager;

    public PeerListListener(WiFiDirectManager wiFiDirectManager) {
        this.directManager = wiFiDirectManager;
    }

    @Override
    public final void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
        WiFiDirectManager wiFiDirectManager = this.directManager;
        for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceList.getDeviceList()) {
            Log.i("WiFiDirectManager", "name : " + wifiP2pDevice.deviceName + ", address : " + wifiP2pDevice.deviceAddress + ", mDeviceName : " + wiFiDirectManager.targetAddress);
            // The device name, not the hardware address, is compared with targetAddress.
            if (wiFiDirectManager.targetAddress.equals(wifiP2pDevice.deviceName) && !wiFiDirectManager.connecting && wiFiDirectManager.connectedAddress == null) {
                // The flag is set before connect is called, so later peers in this list and later
                // callbacks skip the connect.
                wiFiDirectManager.connecting = true;
                WifiP2pConfig wifiP2pConfig = new WifiP2pConfig();
                wifiP2pConfig.deviceAddress = wifiP2pDevice.deviceAddress;
                wifiP2pConfig.wps.setup = 0;
                // A group owner intent of 0 is the lowest value in the platform's 0–15 range, so
                // the peer should end up as group owner.
                wifiP2pConfig.groupOwnerIntent = 0;
                wiFiDirectManager.manager.connect(wiFiDirectManager.channel, wifiP2pConfig, new ConnectListener(wiFiDirectManager));
            }
        }
    }
}
