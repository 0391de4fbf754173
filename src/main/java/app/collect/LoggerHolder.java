/*
 * Process-wide singleton serving Preferences from a memoized ConfigAdapter built around
 * PreferencesImpl defaults; getSettings casts the memoized result, so it fails if the source
 * yields another type.
 */
package app.collect;

public final class LoggerHolder implements ConfigSource {
    public static final LoggerHolder INSTANCE = new LoggerHolder();
    public final ConfigSource delegate;

    public LoggerHolder() {
        PreferencesImpl defaults = new PreferencesImpl();
        ConfigAdapter adapter = new ConfigAdapter(defaults);
        this.delegate = common.SupplierCache.memoize(adapter);
    }

    /**
     * Always returns true, so the result says nothing about the flag it reads.
     */
    public static boolean ensureInitialized() {
        // reading the flag forces the memoized settings to load
        INSTANCE.getSettings().isEnabled();
        return true;
    }

    @Override
    public final Preferences getSettings() {
        return (Preferences) this.delegate.getSettings();
    }
}
