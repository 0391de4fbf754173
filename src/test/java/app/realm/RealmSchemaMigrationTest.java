/*
 * Builds a version-2 Realm store holding notification settings with the calendar switch off, then
 * closes it. It reopens the same default file at version 3 with RealmSchemaMigration and expects
 * the migration to turn calendar notifications on.
 */
package app.realm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrovel.drive.data.db.dto.settings.HwNotificationsSettings;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store of schema version 2 opened by the app's configuration (version 3) gets the calendar switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // a fresh store: the app's start would open it at version 3
public class RealmSchemaMigrationTest {

    @Test
    public void versionTwoStoreGetsCalendarNotificationsOn() {
        // Realm.init must run before any configuration is built.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(2L).build());
        old.executeTransaction(r -> {
            HwNotificationsSettings settings = new HwNotificationsSettings();
            settings.setCalendar(false);
            r.copyToRealm(settings);
        });
        assertFalse(old.where(HwNotificationsSettings.class).findFirst().getCalendar());
        // Closing the version-2 instance lets the same default file be opened again with the
        // version-3 configuration and its migration.
        old.close();

        Realm current = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(3L)
                .migration(new RealmSchemaMigration()).build());
        // findFirst reads the single settings object written above.
        assertTrue(current.where(HwNotificationsSettings.class).findFirst().getCalendar());
    }
}
