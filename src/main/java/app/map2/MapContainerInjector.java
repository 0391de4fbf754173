/*
 * Receives a MapContainerView once it is ready for injection.
 */
package app.map2;

public interface MapContainerInjector {
    void injectMapContainerView(MapContainerView mapContainerView);
}
