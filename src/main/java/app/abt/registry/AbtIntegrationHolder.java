/*
 * Holds the analytics provider and a string-keyed map of components for callers to fill; the
 * context passed to the constructor is not stored.
 */
package app.abt.registry;

import android.content.Context;

import app.analytics.AnalyticsBridge;
import app.listeners.Provider;

import java.util.HashMap;
import java.util.Map;

public class AbtIntegrationHolder {

	public final Provider<AnalyticsBridge> analyticsProvider;
	public final Map<String, com.google.firebase.abt.b_2> components = new HashMap<>();

	public AbtIntegrationHolder(Context context, Provider<AnalyticsBridge> analyticsProvider) {
		this.analyticsProvider = analyticsProvider;
	}

}
