/*
 * Constants of the app build.
 */
package app.base;

public final class AppConstants {
    /** The kind of device the app runs on. */
    public static final String DEVICE_TYPE = "android";

    private AppConstants() {
    }
}
