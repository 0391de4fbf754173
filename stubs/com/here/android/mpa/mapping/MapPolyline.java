/* Stand-in for the HERE SDK (com.here.android.mpa): a line drawn on the map. */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoPolyline;

public class MapPolyline extends MapObject {
    public enum CapStyle { ROUND, SQUARE, BUTT }

    private final GeoPolyline polyline;
    private int lineColor = 0xFF0000FF;
    private int lineWidth = 4;
    private CapStyle capStyle = CapStyle.BUTT;

    public MapPolyline(GeoPolyline polyline) { this.polyline = polyline; }

    public GeoPolyline getPolyline() { return polyline; }
    public MapPolyline setLineColor(int color) { lineColor = color; return this; }
    public int getLineColor() { return lineColor; }
    public MapPolyline setLineWidth(int width) { lineWidth = width; return this; }
    public int getLineWidth() { return lineWidth; }
    /**
     * The cap style is only stored; the view draws every line with the paint's default butt cap,
     * unlike the SDK, which renders the chosen style.
     */
    public MapPolyline setCapStyle(CapStyle style) { capStyle = style; return this; }
    public CapStyle getCapStyle() { return capStyle; }
}
