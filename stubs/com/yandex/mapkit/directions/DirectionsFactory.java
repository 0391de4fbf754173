/* Stand-in for Yandex MapKit (com.yandex.mapkit): entry point of the directions services. */
package com.yandex.mapkit.directions;

import android.content.Context;

import com.yandex.mapkit.directions.driving.DrivingRouter;

public class DirectionsFactory {
    private static final DirectionsFactory INSTANCE = new DirectionsFactory();

    public static void initialize(Context context) { }

    public static DirectionsFactory getInstance() { return INSTANCE; }

    public DrivingRouter createDrivingRouter() { return new DrivingRouter(); }
}
