/*
 * Lets a component inject dependencies into a FirmwareDownloadFragment instance.
 */
package app.firmware;

public interface FragmentInjector {
   public void inject(FirmwareDownloadFragment frag);
}
