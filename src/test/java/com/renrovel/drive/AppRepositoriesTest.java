/*
 * Starts the app through AppStart and checks its repositories against the app's database. It
 * covers trip counts, distance and average speed after a start time, addresses saved twice or
 * hidden, and settings read back on another thread. Repository calls take a continuation c and run
 * through start.await, which returns their result, so each assertion sees completed writes.
 */
package com.renrovel.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import address.Address2;
import android.location.Address;
import app.address2.AddressLocalRepositoryImpl;
import app.address2.AllAddressesSuspendKt;
import com.renrovel.drive.core.tripHistory.TripHistoryTabTest;
import com.renrovel.drive.models.notifications.NotificationType;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppStart;
import trip.TripLocalRepository;

/** The app's own repositories save and read back through the app's database, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class AppRepositoriesTest {

    @Test
    public void tripRepositoryReadsBackSavedTripsNewerThanTheGivenTime() throws Exception {
        AppStart start = new AppStart(false);
        TripLocalRepository trips = new TripLocalRepository();
        // One trip starting at 5,000 ms: 12,000 m over 1,800,000 ms (30 min), with a top speed of
        // 25 and an average of 5 per the store parameters.
        TripHistoryTabTest.store(start, 5_000L, "Torstrasse", "Seestrasse", 12_000f, 1_800_000L, 25f, 5f);

        assertEquals(1L, (long) start.await((s, c) -> trips.tripCount(0L, c)));
        // A count of 1 after time 0 but 0 after time 5,000 shows that only trips starting strictly
        // later than the given time are counted.
        assertEquals(0L, (long) start.await((s, c) -> trips.tripCount(5_000L, c)));
        assertEquals(12_000L, (long) start.await((s, c) -> trips.distance(0L, c)));
        // 12 km over 0.5 h is 24 km/h, while the stored average of 5 would convert to 18 km/h, so
        // averageSpeed is derived from distance and time rather than read from the stored average.
        assertEquals(24, (int) start.await((s, c) -> trips.averageSpeed(0L, c)));
    }

    @Test
    public void addressRepositoryKeepsOneRowPerPlaceAndHidesInvisibleOnes() throws Exception {
        AppStart start = new AppStart(false);
        AddressLocalRepositoryImpl addresses = new AddressLocalRepositoryImpl(start.app.realm);
        Address2 home = place("Torstrasse", 52.52);
        start.await((s, c) -> addresses.saveAddress(home, true, true, c));
        // A second, separately built place with the same street and coordinates is saved, yet only
        // one row remains.
        start.await((s, c) -> addresses.saveAddress(place("Torstrasse", 52.52), true, true, c));
        // Saved with the first flag false, Seestrasse is missing from the list read below, so that
        // flag decides whether the place is shown.
        start.await((s, c) -> addresses.saveAddress(place("Seestrasse", 52.55), false, true, c));

        List<Address2> shown = start.await((s, c) -> AllAddressesSuspendKt.allAddressesSuspend(addresses, c));
        assertEquals(1, shown.size());
        assertEquals("Torstrasse", shown.get(0).address.getThoroughfare());
    }

    @Test
    public void appSettingsAreSavedAndReadBackOnAnotherThread() throws Exception {
        new AppStart(false);  // marks the guides seen through HwApplication.preferences()
        // Switches SMS notifications off; the value is read back on another thread below.
        HwApplication.getAppSettings().setNotificationState(NotificationType.Sms, false);

        // read back by another thread, through its own database instance
        assertTrue(CompletableFuture.supplyAsync(() -> HwApplication.preferences().getGuideScreenShown()).get());
        // supplyAsync runs the read on a pool thread and get waits for it, so the setting must be
        // visible outside the thread that wrote it.
        assertFalse(CompletableFuture.supplyAsync(() ->
                HwApplication.getAppSettings().getValueForNotification(NotificationType.Sms)).get());
    }

    private static Address2 place(String street, double lat) {
        Address a = new Address(Locale.US);
        a.setThoroughfare(street);
        a.setLatitude(lat);
        a.setLongitude(13.4);
        return new Address2(a);
    }
}
