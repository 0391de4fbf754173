/*
 * Bridges the activity's context-available event to injection: once a context becomes available,
 * it calls inject on the stored BaseCoreActivity.
 */
package app.core;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ReadyCallback implements OnContextAvailableListener {
    public final BaseCoreActivity activity;

    @Override
    public void onContextAvailable(Context context) {
        this.activity.inject();
    }

    public ReadyCallback(BaseCoreActivity activity) {
        super();
        this.activity = activity;
    }
}
