/*
 * Draws one indicator dot on a canvas, with radius, colour and paint style taken from the
 * DrawingConfig. The constructor builds every renderer around a single filled, anti-aliased Paint.
 * draw itself reads only baseRenderer and uses lastSelected, centerX and centerY as the dot's
 * position and coordinates, so callers set those fields before each call.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import animation.AnimationType;

import drawing.DrawingConfig;

import renderer.ArcRenderer;
import renderer.DotRenderer;
import renderer.LineRenderer;
import renderer.ScaleDownRenderer;
import renderer.ScaleRenderer;
import renderer.ShapeRenderer;
import renderer.SlideRenderer;
import renderer.SwapRenderer;
import renderer.WormRenderer;

public class IndicatorDrawer {

    public WormRenderer wormRenderer;
    public ArcRenderer arcRenderer;
    public SlideRenderer slideRenderer;
    public SwapRenderer swapRenderer;
    public DotRenderer dotRenderer;
    public ScaleRenderer scaleRenderer;
    public ScaleDownRenderer scaleDownRenderer;
    public ArcRenderer arcDownRenderer;
    public LineRenderer lineRenderer;
    public ShapeRenderer baseRenderer;

    // Position of the item being drawn and its centre coordinates
    public int lastSelected = 0;
    public int centerX = 0;
    public int centerY = 0;

    public IndicatorDrawer(DrawingConfig config) {

        // Fill style and anti-aliasing are set once, before the paint is handed to every renderer.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        baseRenderer = new ShapeRenderer(paint, config);
        // ArcRenderer is built twice, with 0 here and with 1 for arcDownRenderer.
        arcRenderer = new ArcRenderer(paint, config, 0);
        wormRenderer = new WormRenderer(paint, config);
        slideRenderer = new SlideRenderer(paint, config);
        swapRenderer = new SwapRenderer(paint, config);
        dotRenderer = new DotRenderer(paint, config);
        scaleDownRenderer = new ScaleDownRenderer(paint, config);
        scaleRenderer = new ScaleRenderer(paint, config);
        arcDownRenderer = new ArcRenderer(paint, config, 1);
        lineRenderer = new LineRenderer(paint, config);

    }

    public void draw(Canvas canvas, boolean isRtl) {
        if (arcRenderer != null) {
            ShapeRenderer renderer = baseRenderer;
            int position = lastSelected;
            int coordinateX = centerX;
            int coordinateY = centerY;

            DrawingConfig config = (DrawingConfig) renderer.config;
            float radius = config.radius;
            int strokeWidth = config.strokeWidth;
            float scaleFactor = config.scaleFactor;
            int selectedColor = config.selectedColor;
            int unselectedColor = config.unselectedColor;
            int selectedPosition = config.selectedPosition;
            AnimationType anim = config.getAnimationType();

            // The radius grows by scaleFactor for SCALE when isRtl is false and for SCALE_DOWN
            // when it is true, at every position; a radius of 6 with factor 1.7 draws at 10.2.
            if (anim == AnimationType.SCALE && !isRtl || anim == AnimationType.SCALE_DOWN && isRtl) {
                radius *= scaleFactor;
            }

            // Only the position equal to config.selectedPosition gets selectedColor; every other
            // position gets unselectedColor.
            int colorDrawable = selectedColor;
            if (position != selectedPosition) {
                colorDrawable = unselectedColor;
            }

            // Unselected items of the fill animation are drawn as outlines
            Paint currentPaint;
            // The stroke width is reapplied on each call; the selected dot and every other
            // animation type use the filled paint.
            if (anim == AnimationType.FILL && position != selectedPosition) {
                currentPaint = renderer.strokePaint;
                currentPaint.setStrokeWidth(strokeWidth);
            } else {
                currentPaint = (Paint) renderer.paint;
            }

            // The colour is set on the chosen paint right before drawing, because the same paint
            // objects are reused on every call.
            currentPaint.setColor(colorDrawable);
            canvas.drawCircle(coordinateX, coordinateY, radius, currentPaint);
        }
    }

}
