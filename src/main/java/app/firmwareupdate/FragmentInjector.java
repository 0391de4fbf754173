/*
 * Receives a FirmwareUpdateInfoFragment once it is ready for injection.
 */
package app.firmwareupdate;

public interface FragmentInjector {
    void injectFirmwareUpdateInfoFragment(FirmwareUpdateInfoFragment fragment);
}
