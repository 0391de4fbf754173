/*
 * Receives P2P connection info, publishes the group owner's address and marks the owning manager
 * connected.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class ConnectionInfoHandler implements WifiP2pManager.ConnectionInfoListener {
	public final WiFiDirectManager owner;	

	public ConnectionInfoHandler(WiFiDirectManager owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {
		try {

			// The address is stored before connected is set and status 0 is sent, so the listener
			// can read it. If groupOwnerAddress is null, the exception is caught and neither step
			// happens.
			WiFiDirectManager.groupOwnerAddress = info.groupOwnerAddress.getHostAddress();

			this.owner.connected=true;
			this.owner.statusHandler.sendEmptyMessage(0);
		} catch(Exception e) {
			Log.d("", "");
		}
	}
}
