/*
 * Logs the result of a removeGroup request; the constructor ignores the manager it is given.
 */
package wifi;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class RemoveGroupListener implements
		WifiP2pManager.ActionListener {
	public RemoveGroupListener(WiFiDirectManager handler) {
	}

	@Override
	public void onSuccess() {
		Log.w("WiFiDirectManager", "removeGroup success ");
	}

	@Override
	public void onFailure(int reasonCode) {

		         // reasonCode is the framework's failure code, logged unchanged.
		         Log.i("WiFiDirectManager", "removeGroup Disconnect failed. Reason :" + reasonCode);
	}
}
