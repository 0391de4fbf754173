/*
 * Forwards a context-available callback to the owning settings activity's inject(), which runs
 * injection only once; the context argument is ignored.
 */
package app.clicks;

import android.content.Context;

import b.b_2;

public class SettingsAttachListener implements b_2 {
    public final SettingsActivityBase owner;

    @Override
    public void a(Context contextWrapper) {
        owner.inject();
    }

    public SettingsAttachListener(SettingsActivityBase settingsActivity) {
        owner = settingsActivity;
    }
}
