/*
 * Holds one shared array of four attribute resource ids, kept in a fixed order.
 */
package app.theme;

public final class ThemeAttributes {

    /* Attribute resource ids. */
    public static final int[] themeAttributes = new int[]{
            2130969328,
            2130969340,
            2130969430,
            2130969712
    };
}
