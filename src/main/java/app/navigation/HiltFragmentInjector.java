/*
 * Performs member injection into a navigation fragment; HiltFragmentBase calls it once.
 */
package app.navigation;

public interface HiltFragmentInjector {
    void inject(NavigationFragment fragment);
}
