/*
 * Stand-in for the page indicator library's animation kinds (the library is not served by the
 * registry). Only the names the project's IndicatorDrawer compares with.
 */
package animation;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
