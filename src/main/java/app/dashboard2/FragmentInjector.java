/*
 * Injection hook for DashboardMenuFragment, reached through the component cast in
 * HiltContextFragment.inject().
 */
package app.dashboard2;

public interface FragmentInjector {

    void injectFragment(DashboardMenuFragment fragment);

}
