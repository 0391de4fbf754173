/*
 * The injection entry point that BaseHiltFragment.inject casts its component manager to.
 */
package app.di;

public interface FragmentInjector {
    void inject(NavigationProgressFragment navigationProgressFragment);
}
