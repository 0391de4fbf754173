/*
 * Logs the result of a cancelConnect request; the constructor ignores its manager argument, so
 * nothing changes on success or failure.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class CancelConnectListener implements WifiP2pManager.ActionListener {

	public CancelConnectListener(WiFiDirectManager handler) {
	}
	
	@Override
	public void onSuccess() {
		Log.i("WiFiDirectManager", "cancelConnect succeeded.");
	}

	@Override
	public void onFailure(int reason) {
		Log.w("WiFiDirectManager", "cancelConnect failed with reason " +reason + ".");
	}
}
