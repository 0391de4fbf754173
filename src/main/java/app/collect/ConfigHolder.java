/*
 * Process-wide singleton serving Settings2 values: a Settings2Impl of defaults is wrapped in a
 * ConfigAdapter and memoized, and getSettings casts whatever the memoized source returns.
 */
package app.collect;

public final class ConfigHolder implements ConfigSource {
    public static final ConfigHolder INSTANCE = new ConfigHolder();
    public final ConfigSource delegate;

    public ConfigHolder() {
        Settings2Impl defaults = new Settings2Impl();
        ConfigAdapter adapter = new ConfigAdapter(defaults);
        this.delegate = common.SupplierCache.memoize(adapter);
    }

    @Override
    public final Settings2 getSettings() {
        return (Settings2) this.delegate.getSettings();
    }
}
