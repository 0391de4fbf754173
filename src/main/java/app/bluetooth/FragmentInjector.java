/*
 * Injection entry point that HiltFragment casts its generated component to.
 */
package app.bluetooth;

public interface FragmentInjector {
  void inject7(ConnectionFragment ConnectionFragment);
}
