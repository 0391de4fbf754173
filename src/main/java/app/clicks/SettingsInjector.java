/*
 * Receives a settings activity once it is ready for injection.
 */
package app.clicks;

import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;

public interface SettingsInjector {
    void onSettingsReady(HwSettingActivity activity);
}
