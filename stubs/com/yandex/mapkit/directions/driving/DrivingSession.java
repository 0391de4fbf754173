/* Stand-in for Yandex MapKit (com.yandex.mapkit): a pending route request; the listener is not called once it is cancelled. */
package com.yandex.mapkit.directions.driving;

import com.yandex.runtime.Error;

import java.util.List;

public class DrivingSession {
    public interface DrivingRouteListener {
        void onDrivingRoutes(List<DrivingRoute> routes);

        void onDrivingRoutesError(Error error);
    }

    boolean cancelled;

    public void cancel() { cancelled = true; }
}
