/*
 * Watches Wi-Fi connection changes and hotspot tethering broadcasts, and tells the service to
 * refresh its IP address when either changes. It tracks the current tethered interface name, so
 * that repeated tether broadcasts for the same interface are ignored. The hidden platform methods
 * for tethered interfaces and hotspot state are reached through reflection, and any failure gives
 * null or false. release must be called to unregister the receiver.
 */
package com.cydevia.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class NetworkStateMonitor {
	private static final String TAG = "WifiManagerWrapper";
	private static final String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";

	public final ConnectivityManager connectivityManager;
	public final WifiManager wifiManager;
	public final Context context;

	/// BroadcastReceiver interested in the state of WiFi connectivity and hotspots
	public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		// Runs on the main thread; Wi-Fi connections refresh with retries, while disconnections
		// make a single lookup.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.i(TAG, "Got broadcast : " + intent);
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo
					= intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				final StateListener listener = NetworkStateMonitor.this.listener;
				if (listener != null) {
					boolean connected = networkInfo.isConnected();
					((CydeviaCastService) listener).refreshIpAddress(connected);
				}
			} else if (ACTION_TETHER_STATE_CHANGED.equals(action)) {
				// Removing the tether triggers one refresh without retry, a new or changed
				// interface triggers a refresh with retries, and the same interface again does
				// nothing.
				final String newIface = findTetheredInterface();
				if (newIface == null || newIface.isEmpty()) {
					if (tetherIface != null && !tetherIface.isEmpty()) {
						tetherIface = null;
						if (listener != null) ((CydeviaCastService) listener).refreshIpAddress(false);
					}
				} else if (!newIface.equals(tetherIface)) {
					tetherIface = newIface;
					if (listener != null) ((CydeviaCastService) listener).refreshIpAddress(true);
				}
			}
		}
	};

	/**
	 * A listener interface of WiFi connectivity and hotspot state.
	 */
	public interface StateListener {
	}

	/** A listener on state changes */
	public StateListener listener = null;

	/**
	 * Constructor
	 *
	 * @param context A Context to bind WiFi / tethering service and to register
	 *                {@link BroadcastReceiver} of those activities.
	 */
	public NetworkStateMonitor(Context context) {
		this.context = context;

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ACTION_TETHER_STATE_CHANGED);
		// Registers with the given context, so the context must stay alive until release is
		// called.
		context.registerReceiver(stateReceiver, filter);

		/* check preset tethered interface */
		tetherIface = findTetheredInterface();
	}

	/**
	 * Release resources
	 */
	void release() {
		// Clears the listener and unregisters the receiver; calling it twice makes
		// unregisterReceiver throw.
		listener = null;
		context.unregisterReceiver(stateReceiver);
	}

	/// Name of tethered interface
	public String tetherIface = null;

	/**
	 * Get tethered interface list, then return the first item.
	 */
	public String findTetheredInterface() {
		// Returns only the first tethered interface, or null when there is none or reflection
		// fails.
		String iface = null;
		try {
			final Method methodGetTetheredIfaces =
				ConnectivityManager.class.getMethod("getTetheredIfaces");
			String[] ifaces = (String[]) methodGetTetheredIfaces.invoke(connectivityManager);
			if (ifaces != null && ifaces.length > 0) {
				iface = ifaces[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iface;
	}

	/**
	 * Check whether the hotspot is enabled
	 */
	public boolean isHotspotEnabled() {
		boolean enable = false;
		try {
			// If the call fails or returns null, the exception is caught and the hotspot is
			// reported as disabled.
			Method isWifiApEnabled = WifiManager.class.getMethod("isWifiApEnabled");
			enable = (Boolean) isWifiApEnabled.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enable;
	}
}
