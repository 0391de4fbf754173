/* Stand-in for Yandex MapKit (com.yandex.mapkit): a line on the map, in one colour or coloured per segment from a palette. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolylineMapObject extends MapObject {
    private final Polyline geometry;
    private int strokeColor = 0xFF0066FF;
    private int outlineColor;
    private float strokeWidth = 5;
    private float outlineWidth;
    private final HashMap<Integer, Integer> palette = new HashMap<>();
    private List<Integer> strokeColors = new ArrayList<>();

    PolylineMapObject(Polyline geometry) { this.geometry = geometry; }

    public Polyline getGeometry() { return geometry; }
    public void setStrokeColor(int color) { strokeColor = color; strokeColors = new ArrayList<>(); }
    public int getStrokeColor() { return strokeColor; }
    public void setOutlineColor(int color) { outlineColor = color; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setOutlineWidth(float width) { outlineWidth = width; }
    public void setPaletteColor(int index, int color) { palette.put(index, color); }
    public void setStrokeColors(List<Integer> colors) { strokeColors = new ArrayList<>(colors); }

    /** Colour of segment i: its palette entry when per-segment colours are set, else the stroke colour. */
    public int colorOfSegment(int i) {
        if (i < strokeColors.size() && palette.containsKey(strokeColors.get(i))) return palette.get(strokeColors.get(i));
        return strokeColor;
    }

    @Override
    void accept(MapObjectVisitor visitor) { visitor.onPolylineVisited(this); }
}
