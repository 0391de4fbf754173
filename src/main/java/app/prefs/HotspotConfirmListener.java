/*
 * Confirms the hotspot dialog: it switches the mirroring mode, passes the typed name and password
 * to the hotspot controller, and then cancels the adapter's dialog.
 */
package app.prefs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class HotspotConfirmListener implements View.OnClickListener {

    public final DeviceSettingsAdapter settingsAdapter;

    public final EditText hotspotNameEditText;

    public final EditText hotspotPasswordEditText;

    public HotspotConfirmListener(DeviceSettingsAdapter deviceSettingsAdapter, EditText editText, EditText editText2) {
        this.settingsAdapter = deviceSettingsAdapter;
        this.hotspotNameEditText = editText;
        this.hotspotPasswordEditText = editText2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DeviceSettingsAdapter adapter = this.settingsAdapter;
        EditText hotspotNameEditText = this.hotspotNameEditText;
        EditText hotspotPasswordEditText = this.hotspotPasswordEditText;
        Intrinsics.checkNotNullParameter(hotspotNameEditText, "$hotspotNameEditText");
        Intrinsics.checkNotNullParameter(hotspotPasswordEditText, "$hotspotPasswordEditText");
        // Mirroring mode is applied before the credentials are sent; the texts are passed exactly
        // as typed, with no trimming or length check, and an empty field gives an empty string.
        adapter.applyMirroringMode(false, 2);
        adapter.hotspotController.setHotspotCredentials(hotspotNameEditText.getText().toString(), hotspotPasswordEditText.getText().toString());
        // When the dialog field is null, nothing is cancelled.
        AlertDialog alertDialog = adapter.dialog;
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
