/*
 * Injection base of UnitsAndLanguageFragment, a page of the device settings: the DeviceSettingsFragment bases already
 * wrap the context and inject the page's settings members; this one adds the injection of UnitsAndLanguageFragment
 * once through the generated component cast to FragmentInjector.
 */
package app.settings3;

import app.ui.DeviceSettingsFragment;

public abstract class HiltUnitsAndLanguageFragment extends DeviceSettingsFragment {
    public boolean injected = false;

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectUnitsAndLanguageFragment((UnitsAndLanguageFragment) this);
        }
    }
}
