/*
 * Injection hook HiltFragmentBase casts its component to, filling a NavigationSettingsFragment.
 */
package app.settings.navigation;

public interface FragmentInjector {
    public void injectNavigationSettingsFragment(NavigationSettingsFragment fragment);
}
