/*
 * Copies one new HwAppSettings row into the default Realm inside a transaction, changes a screen
 * flag and one notification switch on the managed copy after that transaction has closed, then
 * queries the first stored row. The test checks that both changes read back and that the untouched
 * values keep their defaults: the permission-screen flag is false and the Calls switch is true.
 */
package com.renrovel.drive.data.db.dto.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrovel.drive.models.notifications.NotificationType;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored app settings: flags and notification switches written through the settings row read back. */
@RunWith(RobolectricTestRunner.class)
public class HwAppSettingsTest {

    @Test
    public void screenFlagAndNotificationSwitchArePersisted() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(3L).build());
        Realm realm = Realm.getDefaultInstance();
        // A lambda can only capture effectively final locals, so this one-slot array carries the
        // managed copy returned by copyToRealm out of the transaction.
        HwAppSettings[] stored = new HwAppSettings[1];
        realm.executeTransaction(r -> stored[0] = r.copyToRealm(new HwAppSettings()));

        stored[0].setGuideScreenShown(true);
        stored[0].setNotificationState(NotificationType.Sms, false);

        HwAppSettings read = realm.where(HwAppSettings.class).findFirst();
        assertTrue(read.isGuideScreenShown());
        // Only the guide flag was set, so the permission flag must still hold its default.
        assertFalse(read.isPermissionScreenShown());
        assertFalse(read.getValueForNotification(NotificationType.Sms));
        // Calls was never touched, so turning Sms off must leave the other notification types on.
        assertTrue(read.getValueForNotification(NotificationType.Calls));
    }
}
