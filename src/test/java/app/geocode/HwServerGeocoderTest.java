/*
 * Starts a local geocoding server for each test and builds the Retrofit geocoding API against its
 * base URL with a Gson converter, wrapped in HwServerGeocoder; tearDown stops the server. Text
 * searches go through queryAsync, whose callback is awaited by pumping the main looper. Reverse
 * lookups call the suspend lookup under runBlocking.
 */
package app.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import address.Address2;
import android.location.Location;
import android.os.Looper;
import com.renrovel.drive.data.remote.dto.geocoding.IHwGeocodingApi;
import errors.ErrorInfo;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.geocoder.GeocoderServer;

/** The server geocoder against the local geocoding server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HwServerGeocoderTest {

    private GeocoderServer server;
    private HwServerGeocoder geocoder;

    @Before
    public void setUp() throws Exception {
        server = GeocoderServer.start();
        IHwGeocodingApi api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(server.baseUrl()).build().create(IHwGeocodingApi.class);
        geocoder = new HwServerGeocoder(api);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Location at(double lat, double lon) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /** Runs queryAsync and waits for its callback, which Retrofit posts to the main looper. */
    private Object[] query(String text) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        geocoder.queryAsync(text, at(52.52, 13.40), false, (list, error, info) -> {
            result.set(new Object[]{list, error, info});
            return Unit.INSTANCE;
        });
        // Idles the main looper and sleeps 10 ms in turn, up to 500 times, because the callback is
        // posted there only after the HTTP call returns; null comes back if it never fires.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typedQueryGivesTheMatchingAddresses() throws Exception {
        Object[] result = query("Brandenburger Tor");
        // The callback's values are stored as list, error, info, so index 0 is the address list
        // and index 1 the error.
        List<Address2> found = (List<Address2>) result[0];
        assertEquals(1, found.size());
        Address2 gate = found.get(0);
        assertEquals("Brandenburger Tor", gate.address.getFeatureName());
        assertEquals("Pariser Platz", gate.address.getThoroughfare());
        assertEquals("poi", gate.address.getExtras().getString("type"));
        assertEquals(52.516275, gate.location.getLatitude(), 1e-6);
        assertNull(result[1]);

        // A search with no match gives an empty list, not null.
        assertTrue(((List<Address2>) query("Nowhere Street")[0]).isEmpty());
    }

    @Test
    public void lookupPicksTheNearestAddress() throws Exception {
        // 60 m from the Fernsehturm, 300 m from Alexanderplatz
        Address2 found = (Address2) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> geocoder.lookup(at(52.5205, 13.4103), continuation));
        assertEquals("Fernsehturm", found.address.getFeatureName());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // The server is stopped before the query, so the request cannot connect; the callback gets
        // a null list and ErrorInfo.Unreachable as its third value.
        server.stop();
        Object[] result = query("Alexanderplatz");
        assertNull(result[0]);
        assertEquals(ErrorInfo.Unreachable, result[2]);
    }
}
