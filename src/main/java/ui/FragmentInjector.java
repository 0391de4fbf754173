/*
 * Injection entry point that HiltFragment.inject calls on its generated component.
 */
package ui;

public interface FragmentInjector {
    void injectWheelPickerFragment(WheelPickerFragment wheelPickerFragment);
}
