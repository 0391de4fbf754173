/*
 * Creates the app's SettingsStore for the component.
 */
package app.base;

import android.content.Context;

import app.prefs.SettingsStore;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a new SettingsStore on each call and never caches one.
 */
public final class SettingsProviderFactory {
    private SettingsProviderFactory() {
    }

    public static SettingsStore create(Context context, String paramName, Context applicationContext) {
        // Fails with paramName as the reported name if context is null; applicationContext, which
        // the store uses, is not checked.
        Intrinsics.checkNotNullParameter(context, paramName);
        return new SettingsStore(applicationContext);
    }
}
