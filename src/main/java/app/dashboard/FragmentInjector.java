/*
 * Receives a DashboardFragment once it is ready for injection.
 */
package app.dashboard;

public interface FragmentInjector {
    void injectDashboardFragment(DashboardFragment fragment);
}
