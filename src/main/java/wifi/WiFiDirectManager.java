/*
 * Runs a Wi-Fi Direct connection. The BroadcastReceiver reacts to P2P framework intents: it starts
 * discovery, requests peers, or requests group info once connected. The listener classes handle
 * the asynchronous results and write back into this object's public fields. Results reach the
 * StatusListener as codes through statusHandler on the main thread: 0 once connected, 1 on connect
 * timeout, 2 from the connection-change branches. The manager and channel fields must be set
 * before the receiver gets intents, since its branches call through them.
 */
package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;

public class WiFiDirectManager {

	public interface StatusListener {
		public void onStatusChanged(int status);
	}

	public WifiP2pManager manager = null;
	public WifiP2pManager.Channel channel;
	public boolean connected = false;
	public Context context;
	public WifiManager wifiManager;
	public String targetAddress;
	public boolean pendingConnect = false;
	public String connectedAddress = null;		// address of the last peer connected to, null after a failed connect
	public StatusListener listener = null;
	/**
	 * Static, so all instances share it; ConnectionInfoHandler sets it from the group owner's host
	 * address before it sends status 0.
	 */
	public static String groupOwnerAddress;
	/**
	 * Each runnable has its own main-looper Handler, so removeCallbacks on one Handler cancels
	 * only that runnable.
	 */
	public final Handler retryHandler = new Handler(Looper.getMainLooper());
	public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
	public final Handler arpHandler = new Handler(Looper.getMainLooper());
	public int retryCount = 0;		// Counts runs of arpLookupRunnable
	public static boolean wifiEnabled = false;

	/**
	 * Forwards message codes 0, 1 and 2 unchanged to notifyStatus, so the listener always runs on
	 * the main thread whichever thread sent the message; any other code is ignored.
	 */
	public final Handler statusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				notifyStatus(WiFiDirectManager.this, 0);
				break;
			case 1:
				notifyStatus(WiFiDirectManager.this, 1);
				break;
			case 2:
				notifyStatus(WiFiDirectManager.this, 2);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 *  Posted by ConnectListener after a failed connect attempt.
	 */
	public final Runnable connectRetryRunnable = new PeerRetryRunnable(this);

	public final Runnable arpLookupRunnable = new Runnable() {
		@Override
		public void run() {
			// Removes any still-queued copy of itself first, so several posts collapse into this
			// one run.
			arpHandler.removeCallbacks(arpLookupRunnable);
			retryCount++;
			try {
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(
						Uri.parse("file:///proc/net/arp"), "r", null);
				// Create a stream from the parcelFileDescriptor just opened
				new FileInputStream(pfd.getFileDescriptor());
				Log.d("", "");
			} catch (Exception e) {
			}

			// Whatever the read did, exceptions included, each run ends by marking the link
			// connected, reporting status 0 and stopping discovery.
			groupOwnerAddress = "";
			connected = true;
			statusHandler.sendEmptyMessage(0);
			stopPeerDiscovery();
		}
	};


	/**
	 * A runnable that reports a connect timeout to the listener.
	 */
	public final Runnable connectTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// The connection-changed branch removes this runnable once the link is up, so it does
			// not fire after a connection is reported.
			Log.e("WiFiDirectManager", "wifi direct connect timeout");
			statusHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * A BroadcastReceiver that notifies of important Wi-Fi p2p events.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)) {
				// Determine if Wifi P2P mode is enabled; if so, start peer discovery.
				int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
				// If the extra is missing, the DISABLED default keeps discovery from starting.
				boolean enabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
				Log.i("WiFiDirectManager", "Received WIFI_P2P_STATE_CHANGED_ACTION: enabled="+enabled);
				if (enabled) {
					// DiscoverPeersListener only logs the outcome; found peers arrive later as
					// WIFI_P2P_PEERS_CHANGED_ACTION.
					manager.discoverPeers(channel, new DiscoverPeersListener(WiFiDirectManager.this));
				}
			} else if (action.equals(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)) {
				// Request available peers from the wifi p2p manager unless already
				// connected. The result is delivered to PeerListHandler.
				Log.i("WiFiDirectManager", "Received WIFI_P2P_PEERS_CHANGED_ACTION.");
				// A fresh peer list replaces any connect retry queued by ConnectListener, so the
				// retry is cancelled even when already connected.
				retryHandler.removeCallbacks(connectRetryRunnable);
				if (!connected) {
					manager.requestPeers(channel, new PeerListListener(WiFiDirectManager.this));
				}
			} else if (action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				WifiP2pDevice p2pDeviceInfo = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
				Log.i("WiFiDirectManager", "Received WIFI_P2P_CONNECTION_CHANGED_ACTION: networkInfo="+networkInfo);
				Log.i("WiFiDirectManager", "Received WIFI_P2P_CONNECTION_CHANGED_ACTION: p2pDeviceInfo="+p2pDeviceInfo);
				// A null NetworkInfo leaves all state unchanged; a link that is down clears connected and sends status 2.
				if (networkInfo!=null) {
					if (networkInfo.isConnected()) {
						// Discovery stops and the pending timeout is cancelled before group info
						// is requested; GroupInfoHandler receives that result.
						stopPeerDiscovery();
						timeoutHandler.removeCallbacks(connectTimeoutRunnable);
						manager.requestGroupInfo(channel, new GroupInfoListener(WiFiDirectManager.this));
					} else if (!connected && !targetAddress.equals(connectedAddress)) {
						if (!networkInfo.isConnected()) {
							statusHandler.sendEmptyMessage(2);
						}
					} else {
						connected = false;
						statusHandler.sendEmptyMessage(2);
					}
				} 
			} else if (action.equals(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)) {
				WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
				Log.i("WiFiDirectManager", "deviceInfoChanged");
				String myInfo = device.deviceAddress;
			}
		}
	};
	/**
	 * ConnectListener clears this flag on both success and failure.
	 */
	public boolean connecting = false;
	/** Whether receiver is registered with context (InstallationService registers it). */
	public boolean receiverRegistered = false;

	/**
	 * Reads the listener once into a local under the manager's lock, so a null listener simply
	 * drops the status.
	 */
	public static void notifyStatus(WiFiDirectManager manager, int status) {
		synchronized (manager) {
			StatusListener listener = manager.listener;
			if (listener != null) {
				listener.onStatusChanged(status);
			}
		}
	}

	/**
	 * Asynchronous; the outcome is only logged, and callers go on without waiting for it.
	 */
	public final void stopPeerDiscovery() {
		manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				Log.i("WiFiDirectManager", "stop Discover peers succeeded.");
			}

			@Override
			public void onFailure(int reasonCode) {
				Log.w("WiFiDirectManager", "stop Discover peers failed with reason " + reasonCode + ".");
			}
		});
	}

}
