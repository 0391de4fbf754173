/*
 * Injection hook that the generated component implements to supply a TripRouteActivity's
 * dependencies.
 */
package app.triproute;

import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity;

public interface TripRouteActivityInjector {
    void injectActivity(TripRouteActivity activity);
}
