/*
 * Receives a AdvancedSettingsFragment once it is ready for injection.
 */
package app.settings2;

public interface FragmentInjector {
    void injectAdvancedSettingsFragment(AdvancedSettingsFragment fragment);
}
