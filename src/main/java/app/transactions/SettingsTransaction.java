/*
 * A Realm write transaction that records whether one settings screen has been shown. Type 0 stores
 * the flag through applyPermissionScreenShown and every other type through applyGuideScreenShown.
 * Both helpers receive the live Realm of the running transaction.
 */
package app.transactions;

import com.renrovel.drive.data.db.dto.settings.HwAppSettings;

import io.realm.Realm;

public final class SettingsTransaction implements Realm.Transaction {
    public final int type;

    public final HwAppSettings settings;

    public final boolean shown;

    public SettingsTransaction(HwAppSettings hwAppSettings, boolean shown, int type) {
        this.type = type;
        this.settings = hwAppSettings;
        this.shown = shown;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.type) {
            case 0:
                HwAppSettings.applyPermissionScreenShown(this.settings, this.shown, realm);
                return;
            default:
                HwAppSettings.applyGuideScreenShown(this.settings, this.shown, realm);
                return;
        }
    }
}
