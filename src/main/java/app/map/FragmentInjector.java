/*
 * Injection entry point that a component implements to populate a MapFragment.
 */
package app.map;

public interface FragmentInjector {
    void injectFragment(MapFragment fragment);
}
