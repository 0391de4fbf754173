/*
 * Handles the result of a connect request by recording the target address or scheduling a retry.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class ConnectListener implements WifiP2pManager.ActionListener {

	public final WiFiDirectManager owner;

	public ConnectListener(WiFiDirectManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		Log.i("WiFiDirectManager", "connect succeeded.");
		// Success means the framework accepted the request, not that the link is up.
		owner.connectedAddress = owner.targetAddress;
		owner.connecting = false;
	}

	@Override
	public void onFailure(int reason) {
		Log.i("WiFiDirectManager", "connect onFailure.");
		// Wait a few seconds, then try again.
		owner.retryHandler.postDelayed(owner.connectRetryRunnable, 4000L);
		
		// The retry goes on retryHandler after 4000 ms; a peers-changed intent cancels it.
		owner.connectedAddress = null;
		owner.connecting = false;
	}
}
