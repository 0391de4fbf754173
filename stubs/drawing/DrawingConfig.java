/*
 * Stand-in for the page indicator library's drawing settings (the library is not served by the
 * registry): dot radius, stroke, scale factor, colours, selected position and animation kind, the
 * fields the project's IndicatorDrawer reads.
 */
package drawing;

import animation.AnimationType;

public class DrawingConfig {
    public float radius;
    public int strokeWidth;
    public float scaleFactor = 1.7f;
    public int selectedColor;
    public int unselectedColor;
    public int selectedPosition;
    public AnimationType animationType = AnimationType.NONE;

    public AnimationType getAnimationType() {
        return animationType;
    }
}
