/*
 * Writes two recorded trips into the default Realm through ResultCallback transactions and reads
 * the first back by its start time, comparing every field with what TripState held. It then runs a
 * ResultCallback built from an array of start times and checks that only the matching trip is
 * flagged deleted. setUp opens the Realm before each test. place and trip build the inputs with
 * fixed measures, so the assertions can use exact float equality.
 */
package transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import address.Address2;
import android.location.Address;
import app.trip.TripState;
import com.renrovel.drive.data.db.dto.trips.HwRealTrip;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Realm transactions that store a recorded trip and mark trips deleted. */
@RunWith(RobolectricTestRunner.class)
public class TripTransactionsTest {

    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(3L).build());
        realm = Realm.getDefaultInstance();
    }

    /**
     * Only street and position are set; the longitude is the same for every place, so origin and
     * destination differ only by street and latitude.
     */
    private static Address2 place(String street, double lat) {
        Address a = new Address(Locale.US);
        a.setThoroughfare(street);
        a.setLatitude(lat);
        a.setLongitude(13.4);
        return new Address2(a);
    }

    /**
     * The start time is the only argument, so the two stored trips differ only there; the queries
     * below find each one through the stored timestamp field, which holds this start time.
     */
    private static TripState trip(long start) {
        TripState t = new TripState();
        t.setStartTime(start);
        t.setTravelTime(600_000L);          // duration in ms
        t.setLocationsPolyline("_p~iF~ps|U");        // the recorded track's polyline
        t.setDistance(1200f);            // distance in m
        t.setMaxSpeed(20f);              // top speed
        t.setAvgSpeed(2f);               // average speed
        t.setFuel(0.8f);          // fuel
        t.setFuelCost(1.6f);          // fuel cost
        t.setStartPoint(place("Torstrasse", 52.52));
        t.setEndPoint(place("Seestrasse", 52.55));
        return t;
    }

    @Test
    public void recordedTripIsStoredAndDeletedTripsAreMarked() {
        realm.executeTransaction(new ResultCallback(trip(1_000L)));
        realm.executeTransaction(new ResultCallback(trip(2_000L)));

        // Timestamp 1000 selects the first recorded trip; the assertions below check that each
        // TripState value reached HwRealTrip unchanged.
        HwRealTrip stored = realm.where(HwRealTrip.class).equalTo("timestamp", 1_000L).findFirst();
        assertEquals(600_000L, stored.getTravelTime());
        assertEquals(1200f, stored.getDistance(), 0f);
        assertEquals(20f, stored.getMaxSpeed(), 0f);
        assertEquals(2f, stored.getAvgSpeed(), 0f);
        assertEquals(0.8f, stored.getFuel(), 0f);
        assertEquals(1.6f, stored.getFuelCost(), 0f);
        assertEquals("_p~iF~ps|U", stored.getLocationsPolyline());
        assertEquals("Torstrasse", stored.getOrigin().getStreet());
        assertEquals("Seestrasse", stored.getDestination().getStreet());
        assertNotEquals(stored.getOrigin().getTimestamp(), stored.getDestination().getTimestamp());
        assertFalse(stored.getOrigin().isGeocodingUIVisability());

        // A Long array instead of a TripState takes the delete path. Trip 2000 must be flagged,
        // not removed: if it were removed, the newest remaining trip would be 1000, which is not
        // deleted, and the last assertion would fail.
        realm.executeTransaction(new ResultCallback(new Long[]{2_000L}));
        assertEquals(1L, realm.where(HwRealTrip.class).equalTo("isDeleted", false).count());
        assertTrue(realm.where(HwRealTrip.class).sort("timestamp", Sort.DESCENDING).findFirst().isDeleted());
    }
}
