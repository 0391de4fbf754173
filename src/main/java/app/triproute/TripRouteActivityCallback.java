/*
 * Context-available callback that triggers dependency injection on its activity;
 * TripRouteActivityBase creates one in its constructor and passes it to D.
 */
package app.triproute;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class TripRouteActivityCallback implements OnContextAvailableListener {
    public final TripRouteActivityBase activity;

    public TripRouteActivityCallback(TripRouteActivityBase mActivity) {
        this.activity = mActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        activity.inject();
    }
}
