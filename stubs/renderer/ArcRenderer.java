/*
 * Stand-in for the page indicator library's arc renderer (the library is not served by the
 * registry). The stand-in indicator draws plain dots only, so the direction argument is not used.
 */
package renderer;

import android.graphics.Paint;

import drawing.DrawingConfig;

public class ArcRenderer extends ShapeRenderer {
    public ArcRenderer(Paint paint, DrawingConfig config, int direction) {
        super(paint, config);
    }
}
