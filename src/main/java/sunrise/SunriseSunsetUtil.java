/*
 * Sunrise / sunset helper that NavigationInfoListener keeps; it holds the mode it was built with.
 */
package sunrise;

public class SunriseSunsetUtil {
    public final int mode;

    public SunriseSunsetUtil(int mode) {
        this.mode = mode;
    }
}
