/* Stand-in for Yandex MapKit (com.yandex.mapkit): the window a map is shown in. */
package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.ScreenRect;

public class MapWindow implements MapWindowSize {
    private final View view;
    private final Map map;
    private ScreenRect focusRect;

    public MapWindow(View view) {
        this.view = view;
        this.map = new Map(this, view::postInvalidate);
    }

    public Map getMap() { return map; }

    public void setFocusRect(ScreenRect rect) { focusRect = rect; }
    public ScreenRect getFocusRect() { return focusRect; }

    public int width() { return view.getWidth(); }
    public int height() { return view.getHeight(); }
    public ScreenRect focusRect() { return focusRect; }
}
