/* Stand-in for Yandex MapKit (com.yandex.mapkit): what a Map needs to know of its window (size and focus rect). */
package com.yandex.mapkit.map;

import com.yandex.mapkit.ScreenRect;

public interface MapWindowSize {
    int width();

    int height();

    ScreenRect focusRect();
}
