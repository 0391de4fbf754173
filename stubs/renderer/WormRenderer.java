/*
 * Stand-in for the page indicator library's Worm animation renderer (the library is not
 * served by the registry). The stand-in indicator draws plain dots only, so this adds nothing to
 * ShapeRenderer.
 */
package renderer;

import android.graphics.Paint;

import drawing.DrawingConfig;

public class WormRenderer extends ShapeRenderer {
    public WormRenderer(Paint paint, DrawingConfig config) {
        super(paint, config);
    }
}
