/*
 * Receives a TripHistoryFragment once it is ready for injection.
 */
package history;

import com.renrovel.drive.core.tripHistory.TripHistoryFragment;

public interface TripHistoryInjector {
    void injectTripHistoryFragment(TripHistoryFragment fragment);
}
