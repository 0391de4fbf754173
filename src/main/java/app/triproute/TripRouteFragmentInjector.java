/*
 * Injection hook that the generated component implements to supply a TripRouteFragment's
 * dependencies.
 */
package app.triproute;

import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteFragment;

public interface TripRouteFragmentInjector {
    void injectFragment(TripRouteFragment fragment);
}
