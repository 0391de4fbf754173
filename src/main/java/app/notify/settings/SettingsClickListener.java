/*
 * Routes clicks from the settings controls to a DeviceDashboardPresenter, one listener per
 * control, with the action code chosen at construction. Switch actions 0 and 1 read the switch
 * state, store it in a SettingsStore field and its SharedPreferences, send it to the HUD through
 * HudSettingsSync, and then call the SettingsView. Action 5 tears down the HUD connection and
 * action 6 opens the terms page. The remaining codes only forward to a SettingsView callback.
 * Every view call is skipped when the presenter has no view attached.
 */
package app.notify.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.hud.integration.HudSettingsSync;
import app.prefs.SettingsStore;

import com.renrovel.drive.R;

import mvp.BaseController;


public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceDashboardPresenter owner;

    public SettingsClickListener(DeviceDashboardPresenter presenter, int action) {
        this.action = action;
        this.owner = presenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Starts as false, so a null view is saved as an unchecked switch.
        boolean z = false;
        switch (this.action) {
            case 0:
                DeviceDashboardPresenter presenter = this.owner;
                // The clicked view must be the switch itself; a view of another type throws
                // ClassCastException here.
                SwitchCompat switchCompat = (SwitchCompat) view;
                if (switchCompat != null) {
                    z = switchCompat.isChecked();
                }
                SettingsStore preferences = presenter.getPreferences();
                preferences.brightnessEnabled = z;
                // The field above changes at once, while apply() writes the preference
                // asynchronously.
                preferences.prefs.edit().putBoolean("BRIGHTNESS_ENABLED", preferences.brightnessEnabled).apply();
                // The HUD receives the same value that was just stored, so the phone and the HUD
                // stay in step.
                presenter.getSettingsController().sendBrightnessMode(z);
                SettingsView view2 = (SettingsView) presenter.view;
                if (view2 != null) {
                    view2.resetScroll();
                    return;
                }
                return;
            case 1:
                DeviceDashboardPresenter presenter2 = this.owner;
                SwitchCompat switchCompat2 = (SwitchCompat) view;
                if (switchCompat2 != null) {
                    z = switchCompat2.isChecked();
                }
                SettingsStore preferences2 = presenter2.getPreferences();
                preferences2.miniUi = z;
                preferences2.prefs.edit().putBoolean("MINI_UI", preferences2.miniUi).apply();
                presenter2.getSettingsController().sendHudWidgetsMini(z);
                SettingsView view3 = (SettingsView) presenter2.view;
                if (view3 != null) {
                    view3.onNavigate();
                    return;
                }
                return;
            case 2:
                // Actions 2, 3, 4 and the default only read the view field, so the owner is used
                // here only as a BaseController.
                BaseController presenter3 = this.owner;
                SettingsView view4 = (SettingsView) presenter3.view;
                if (view4 != null) {
                    view4.onReset();
                    return;
                }
                return;
            case 3:
                BaseController presenter4 = this.owner;
                SettingsView view5 = (SettingsView) presenter4.view;
                if (view5 != null) {
                    view5.onSettingsChanged();
                    return;
                }
                return;
            case 4:
                BaseController presenter5 = this.owner;
                SettingsView view6 = (SettingsView) presenter5.view;
                if (view6 != null) {
                    view6.onDismiss();
                    return;
                }
                return;
            case 5:
                DeviceDashboardPresenter presenter6 = this.owner;
                HudSettingsSync hudSettingsSync = presenter6.getSettingsController();
                // The order is to clear the delegate, publish false to connectedMutable, and only
                // then call disconnect(true). Observers of connectedMutable therefore see false
                // before the disconnect runs.
                hudSettingsSync.connection.setListener(null);
                hudSettingsSync.connectedMutable.setValue(Boolean.FALSE);
                hudSettingsSync.connection.disconnect(true);
                SettingsView view7 = (SettingsView) presenter6.view;
                if (view7 != null) {
                    view7.notifyClosed();
                    return;
                }
                return;
            case 6:
                DeviceDashboardPresenter presenter7 = this.owner;
                Intent intent = new Intent("android.intent.action.VIEW");
                // The terms address comes from a string resource and is opened with a generic VIEW
                // intent.
                intent.setData(Uri.parse(presenter7.getContext().getResources().getString(R.string.common_url_tos_android)));
                try {
                    presenter7.getContext().startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When no installed app handles the VIEW intent, a short toast (duration 0) is
                    // shown and the click ends without a crash.
                    Toast.makeText(presenter7.getContext(), R.string.brouwser_missed_error_description, 0).show();
                    return;
                }
            // Any action code outside 0 to 6 lands here and calls onAction.
            default:
                BaseController presenter8 = this.owner;
                SettingsView view8 = (SettingsView) presenter8.view;
                if (view8 != null) {
                    view8.onAction();
                    return;
                }
                return;
        }
    }
}
