/*
 * Holds the analytics provider and a string-keyed map of components for callers to fill; the
 * context passed to the constructor is not stored.
 */
package app.abt.registry;

import android.content.Context;

import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;

public class AbtIntegrationHolder {

	public final Provider<AnalyticsConnector> analyticsProvider;
	public final Map<String, FirebaseABTesting> components = new HashMap<>();

	public AbtIntegrationHolder(Context context, Provider<AnalyticsConnector> analyticsProvider) {
		this.analyticsProvider = analyticsProvider;
	}

}
