/*
 * Logs the result of a peer discovery request; the manager argument is dropped. Discovered peers
 * come later through the receiver's peers-changed intent.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class DiscoverPeersListener implements WifiP2pManager.ActionListener {
	
	public DiscoverPeersListener(WiFiDirectManager handler) {
	}
	@Override
	public void onSuccess() {
		Log.i("WiFiDirectManager", "Discover peers succeeded.  Requesting peers now.");
		
	}
	
	@Override
	public void onFailure(int reasonCode) {
		Log.w("WiFiDirectManager", "Discover peers failed with reason " + reasonCode + ".");
	}

}
