/*
 * Injection hook that the generated component implements to supply a SetupFragment's dependencies.
 */
package app.dashboard.setup;

public interface FragmentInjector {
    void injectFragment(SetupFragment fragment);
}
