/*
 * Component contract that injects fields into a DeviceSettingsFragment.
 */
package app.ui;

public interface FragmentInjector {

    public void inject(DeviceSettingsFragment fragment);

}
