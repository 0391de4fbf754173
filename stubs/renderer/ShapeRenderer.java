/*
 * Stand-in for the page indicator library's base renderer (the library is not served by the
 * registry): holds the fill paint, a stroke paint and the drawing settings that the project's
 * IndicatorDrawer draws the dots with.
 */
package renderer;

import android.graphics.Paint;

import drawing.DrawingConfig;

public class ShapeRenderer {
    public final Paint paint;
    public final Paint strokePaint;
    public final DrawingConfig config;

    public ShapeRenderer(Paint paint, DrawingConfig config) {
        this.paint = paint;
        this.config = config;
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }
}
