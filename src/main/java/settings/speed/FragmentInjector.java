package settings.speed;

/**
 * Callback that HiltInjectableFragment.injectOnce calls once per fragment, passing the fragment
 * itself.
 */
public interface FragmentInjector {
    void inject(SpeedSettingsFragment injectedFragment);
}
