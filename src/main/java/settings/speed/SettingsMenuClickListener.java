/*
 * Click handler for speed-settings menu items, whose behaviour depends on kind. Kind 0 sends the
 * user to a destination in the SettingsView. Any other kind stores the chosen speed-alert method
 * and reapplies the speed warning. Both paths read the owning SpeedLimitMenu's view field and skip
 * the view call when it is null.
 */
package settings.speed;

import android.view.MenuItem;
import android.view.View;

import app.map2.MapContainerView;
import app.map2.NavigationState;
import app.prefs.SettingsView;

import com.renrovel.drive.R;

public final class SettingsMenuClickListener implements View.OnClickListener
{
    public final SpeedLimitMenu settings;
    public final MenuItem item;
    public final int kind;

    public SettingsMenuClickListener(MenuItem item, SpeedLimitMenu settings, int kind) {
        this.kind = kind;
        this.item = item;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        switch(kind)
        {
            case 0: {
                // Each known item id maps to one SettingsView navigation; any other id does
                // nothing.
                switch (item.getItemId())
                {
                    case R.id.settings_menu_item_title_speed_adjustment: {
                        final SettingsView settingsView = (SettingsView) settings.view;
                        if (settingsView != null) {
                            settingsView.showMap();
                        }
                        break;
                    }
                    case R.id.settings_speed_alerts_tolerance: {
                        final SettingsView settingsView = (SettingsView) settings.view;
                        if (settingsView != null) {
                            settingsView.showBlePermission();
                        }
                        break;
                    }
                    case R.id.settings_speed_limit_value_selector: {
                        final SettingsView settingsView = (SettingsView) settings.view;
                        if (settingsView != null) {
                            settingsView.showSettings();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            default: {
                // Menu choice to stored method: auto is 0, manual is 1, disabled is 2. An unknown
                // id leaves the stored method unchanged, but the code below still reapplies it.
                switch (item.getItemId())
                {
                    case R.id.settings_speed_limit_menu_variant_auto:
                        settings.settings.setSpeedAlertsMethod(0);
                        break;
                    case R.id.settings_speed_limit_menu_variant_disabled:
                        settings.settings.setSpeedAlertsMethod(2);
                        break;
                    case R.id.settings_speed_limit_menu_variant_manual:
                        settings.settings.setSpeedAlertsMethod(1);
                        break;
                    default:
                        break;
                }
                // Method 0 uses the shared AUTOWARNING value instead of the user's stored value;
                // choosing manual, for example, applies getSpeedAlertsValue(). The second argument
                // is true only while the last navigation state is TRAVEL.
                final var isAutoSpeedWarning = settings.settings.getSpeedAlertsMethod() == 0;
                var speedWarningValue = isAutoSpeedWarning ? MapContainerView.AUTOWARNING : settings.settings.getSpeedAlertsValue();
                settings.speedController.applySpeedWarning(speedWarningValue, MapContainerView.lastNavigationState == NavigationState.TRAVEL);
                // Progress is hidden after the warning has been applied, and only if the view is
                // still set.
                final SettingsView settingsView = (SettingsView) settings.view;
                if (settingsView != null) {
                    settingsView.hideProgress();
                }
                return;
            }
        }
    }
}
