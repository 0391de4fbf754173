/*
 * Stand-in for the page indicator library's Dot animation renderer (the library is not
 * served by the registry). The stand-in indicator draws plain dots only, so this adds nothing to
 * ShapeRenderer.
 */
package renderer;

import android.graphics.Paint;

import drawing.DrawingConfig;

public class DotRenderer extends ShapeRenderer {
    public DotRenderer(Paint paint, DrawingConfig config) {
        super(paint, config);
    }
}
