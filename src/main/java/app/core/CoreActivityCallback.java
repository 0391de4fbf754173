/*
 * Callback that the activity's generated component implements to receive the ready HwCoreActivity.
 */
package app.core;

import com.renrovel.drive.core.HwCoreActivity;

public interface CoreActivityCallback {
    void onCoreReady(HwCoreActivity activity);
}
