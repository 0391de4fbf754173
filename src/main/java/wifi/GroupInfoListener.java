/*
 * On group info, sets the static WiFiDirectManager.wifiEnabled to true when the group has no
 * clients and false otherwise. It then requests connection info, which ConnectionInfoHandler
 * handles.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public final class GroupInfoListener implements WifiP2pManager.GroupInfoListener {
    public final WiFiDirectManager directManager;

    public GroupInfoListener(WiFiDirectManager wiFiDirectManager) {
        this.directManager = wiFiDirectManager;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        WiFiDirectManager wiFiDirectManager = this.directManager;
        Log.d("", "");
        WiFiDirectManager.wifiEnabled = wifiP2pGroup.getClientList().size() == 0;
        wiFiDirectManager.manager.requestConnectionInfo(wiFiDirectManager.channel, new ConnectionInfoHandler(wiFiDirectManager));
    }
}
