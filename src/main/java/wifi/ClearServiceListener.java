/*
 * Logs the result of a clearServiceRequests call; the manager passed to the constructor is not
 * stored or used.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class ClearServiceListener implements WifiP2pManager.ActionListener {

	public ClearServiceListener(WiFiDirectManager handler) {
	}

	@Override
	public void onSuccess() {
		Log.i("WiFiDirectManager", "clearServiceRequests succeeded.");
	}

	@Override
	public void onFailure(int reasonCode) {
		Log.w("WiFiDirectManager", "clearServiceRequests failed with reason " + reasonCode + ".");
	}

}
