/*
 * Performs one fixed settings action per click, chosen by the int type given at construction.
 * Cases 0 to 6 open the terms link in a browser, close the view, open the Wi-Fi, engine or trip
 * history screens, show the mirroring alert, or store the OBD auto-connect switch; any other value
 * cancels the adapter's open dialog. Screen calls are skipped when the adapter's view is null.
 */
package app.prefs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.renrovel.drive.R;

import mvp.BaseController;


public final class SettingsClickListener implements View.OnClickListener {

    /* Selects which settings action this listener performs. */
    public final int type;

    public final DeviceSettingsAdapter settingsAdapter;

    public SettingsClickListener(DeviceSettingsAdapter deviceSettingsAdapter, int type) {
        this.type = type;
        this.settingsAdapter = deviceSettingsAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DeviceSettingsAdapter adapter = this.settingsAdapter;
                // An ACTION_VIEW intent for the terms URL lets the system choose which app opens
                // the link.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(adapter.context.getResources().getString(R.string.common_url_tos_android)));
                // startActivity throws ActivityNotFoundException when no app can handle the link,
                // so that case shows a short toast instead of crashing; the duration 0 equals
                // Toast.LENGTH_SHORT.
                try {
                    adapter.context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(adapter.context, R.string.brouwser_missed_error_description, 0).show();
                    return;
                }
            case 1:
                // DeviceSettingsAdapter is assignable to BaseController, and the view field on
                // that base type is all that cases 1, 2, 3 and 6 need.
                BaseController adapter2 = this.settingsAdapter;
                SettingsView settingsView = (SettingsView) adapter2.view;
                if (settingsView != null) {
                    settingsView.close();
                    return;
                }
                return;
            case 2:
                BaseController adapter3 = this.settingsAdapter;
                SettingsView settingsView2 = (SettingsView) adapter3.view;
                if (settingsView2 != null) {
                    settingsView2.showWifi();
                    return;
                }
                return;
            case 3:
                BaseController adapter4 = this.settingsAdapter;
                SettingsView settingsView3 = (SettingsView) adapter4.view;
                if (settingsView3 != null) {
                    settingsView3.showEngine();
                    return;
                }
                return;
            case 4:
                DeviceSettingsAdapter adapter5 = this.settingsAdapter;
                SettingsView settingsView4 = (SettingsView) adapter5.view;
                if (settingsView4 != null) {
                    settingsView4.showCurrency();
                }
                // The mirroring alert is shown whether or not the view exists.
                adapter5.showMirroringAlert();
                return;
            case 5:
                DeviceSettingsAdapter adapter6 = this.settingsAdapter;
                // The clicked view is treated as the switch: a null view counts as unchecked, and
                // a view of any other type makes the cast throw ClassCastException.
                SwitchCompat switchCompat = (SwitchCompat) view;
                boolean isChecked = switchCompat != null ? switchCompat.isChecked() : false;
                SettingsStore settingsStore = adapter6.settingsProvider;
                // The flag is set in memory before it is written under OBD_II_AUTO_CONNECT, so
                // readers of the store see it at once, even though apply saves asynchronously.
                settingsStore.obdAutoConnect = isChecked;
                settingsStore.preferences.edit().putBoolean("OBD_II_AUTO_CONNECT", settingsStore.obdAutoConnect).apply();
                // The hotspot controller receives the new flag together with the stored custom OBD
                // name.
                adapter6.hotspotController.sendObdDevice(isChecked, adapter6.settingsProvider.getObdCustomName());
                return;
            case 6:
                BaseController adapter7 = this.settingsAdapter;
                SettingsView settingsView5 = (SettingsView) adapter7.view;
                if (settingsView5 != null) {
                    settingsView5.showTripHistory();
                    return;
                }
                return;
            default:
                // Any type outside 0 to 6 lands here; when no dialog is set, the click does
                // nothing.
                DeviceSettingsAdapter adapter8 = this.settingsAdapter;
                AlertDialog alertDialog = adapter8.dialog;
                if (alertDialog != null) {
                    alertDialog.cancel();
                    return;
                }
                return;
        }
    }
}
