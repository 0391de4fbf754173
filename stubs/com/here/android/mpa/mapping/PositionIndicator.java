/* Stand-in for the HERE SDK (com.here.android.mpa): the current-position marker of a map view. */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.Image;

public class PositionIndicator {
    private boolean visible;
    private boolean smooth;
    private Image marker;

    public PositionIndicator setVisible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
    public PositionIndicator setSmoothPositionChange(boolean smooth) { this.smooth = smooth; return this; }
    public PositionIndicator setMarker(Image marker) { this.marker = marker; return this; }
    public Image getMarker() { return marker; }
}
