/*
 * Stand-in for the page indicator library's Swap animation renderer (the library is not
 * served by the registry). The stand-in indicator draws plain dots only, so this adds nothing to
 * ShapeRenderer.
 */
package renderer;

import android.graphics.Paint;

import drawing.DrawingConfig;

public class SwapRenderer extends ShapeRenderer {
    public SwapRenderer(Paint paint, DrawingConfig config) {
        super(paint, config);
    }
}
