/*
 * Forwards a context-available callback to the owning settings activity's inject(), which runs
 * injection only once; the context argument is ignored.
 */
package app.clicks;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class SettingsAttachListener implements OnContextAvailableListener {
    public final SettingsActivityBase owner;

    @Override
    public void onContextAvailable(Context contextWrapper) {
        owner.inject();
    }

    public SettingsAttachListener(SettingsActivityBase settingsActivity) {
        owner = settingsActivity;
    }
}
