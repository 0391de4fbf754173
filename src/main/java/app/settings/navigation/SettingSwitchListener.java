/*
 * Writes a voice or routing switch to the settings store when tapped. The settingId chosen at
 * construction picks which field and preference key change; each branch stores the switch's
 * checked state in the in-memory field, then persists the same value with apply.
 */
package app.settings.navigation;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.prefs.SettingsStore;

public final class SettingSwitchListener implements View.OnClickListener {

    /**
     * 0 voice, 1 unpaved roads, 2 motorway junction, 3 ferries, 4 car shuttle trains; any other
     * value, such as 5, falls to the toll-road branch.
     */
    public final int settingId;
    public final NavigationMenuAdapter settings;

    public SettingSwitchListener(NavigationMenuAdapter navigationMenuAdapter, int settingType) {
        this.settingId = settingType;
        this.settings = navigationMenuAdapter;
    }
    @Override
    public final void onClick(View view) { 
        switch (this.settingId) {
            case 0:
                SettingsStore settingsManager = this.settings.settingsManager;
                // The clicked view must be a SwitchCompat or the cast throws; a null view passes
                // the cast and stores false.
                SwitchCompat voiceToggle = (SwitchCompat) view;
                boolean isChecked = false;
                if (voiceToggle != null) {
                    isChecked = voiceToggle.isChecked();
                } 
                // For example, turning the voice switch on sets voiceEnabled to true and then
                // writes true under VOICE_ENABLED.
                settingsManager.voiceEnabled = isChecked;
                // Setting the field before the write lets code reading settingsManager see the new
                // state without rereading preferences.
                settingsManager.prefs.edit().putBoolean("VOICE_ENABLED", settingsManager.voiceEnabled).apply();
                return;
            case 1:
                SettingsStore settingsManager2 = this.settings.settingsManager;
                // As in case 0, a null view yields false, so optionUnpavedRoads is cleared rather
                // than left unchanged.
                SwitchCompat unpavedToggle = (SwitchCompat) view;
                boolean isChecked2 = false;
                if (unpavedToggle != null) {
                    isChecked2 = unpavedToggle.isChecked();
                } 
                settingsManager2.optionUnpavedRoads = isChecked2;
                settingsManager2.prefs.edit().putBoolean("OPTION_UNPAVED_ROADS", settingsManager2.optionUnpavedRoads).apply();                
                return;
            case 2:
                SettingsStore settingsManager3 = this.settings.settingsManager;
                SwitchCompat junctionToggle = (SwitchCompat) view;
                boolean isChecked3 = false;
                if (junctionToggle != null) {
                    isChecked3 = junctionToggle.isChecked();
                } 
                settingsManager3.optionMotorwayJunction = isChecked3;
                settingsManager3.prefs.edit().putBoolean("OPTION_MOTORWAY_JUNCTION", settingsManager3.optionMotorwayJunction).apply();
                return;
            case 3:
                SettingsStore settingsManager4 = this.settings.settingsManager;
                SwitchCompat ferryToggle = (SwitchCompat) view;
                boolean isChecked4 = false;
                if (ferryToggle != null) {
                    isChecked4 = ferryToggle.isChecked();
                } 
                // Example: with settingId 3 and a checked switch, optionAvoidFerries becomes true
                // and OPTION_AVOID_FERRIES is saved as true; unchecking later writes false to
                // both.
                settingsManager4.optionAvoidFerries = isChecked4;
                settingsManager4.prefs.edit().putBoolean("OPTION_AVOID_FERRIES", settingsManager4.optionAvoidFerries).apply();
                return;
            case 4:
                SettingsStore settingsManager5 = this.settings.settingsManager;
                SwitchCompat shuttleToggle = (SwitchCompat) view;
                boolean isChecked5 = false;
                if (shuttleToggle != null) {
                    isChecked5 = shuttleToggle.isChecked();
                } 
                // Each branch returns right after its own write, so one click changes exactly one
                // setting.
                settingsManager5.optionAvoidCarShuttleTrains = isChecked5;
                settingsManager5.prefs.edit().putBoolean("OPTION_AVOID_CAR_SHUTTLE_TRAINS", settingsManager5.optionAvoidCarShuttleTrains).apply();
                return;
            default:
                SettingsStore settingsManager6 = this.settings.settingsManager;
                // Reached for every id outside 0 to 4, so any such id edits the toll-road setting.
                SwitchCompat tollToggle = (SwitchCompat) view;
                boolean isChecked6 = false;
                if (tollToggle != null) {
                    isChecked6 = tollToggle.isChecked();
                } 
                settingsManager6.optionAvoidTollRoads = isChecked6;
                settingsManager6.prefs.edit().putBoolean("OPTION_AVOID_TOLL_ROADS", settingsManager6.optionAvoidTollRoads).apply();
                return;
        }
    }

}
