/*
 * Exercises SettingsStore.fetchFuelCost against a local HTTP fuel price server. The server's base
 * URL is written to FUEL_COST_URL before each test, so every store built afterwards sends its
 * requests there. fetch starts one request and waits for its callback by idling the main looper.
 * The tests then read the stored cost for an engine and currency, for a manual cost, and after the
 * server is stopped.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.fuelcost.FuelCostServer;

/** SettingsStore.fetchFuelCost against the local fuel price server stand-in (FUEL_COST_URL). */
@RunWith(RobolectricTestRunner.class)
public class FuelCostFetchTest {

    private FuelCostServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = FuelCostServer.start();
        context = RuntimeEnvironment.getApplication();
        // commit rather than apply writes the URL synchronously, before any store is built.
        context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit()
                .putString("FUEL_COST_URL", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fixed position passed to every fetch.
     */
    private static Location berlin() {
        Location l = new Location("test");
        l.setLatitude(52.52);
        l.setLongitude(13.40);
        return l;
    }

    /** Runs the fetch and waits for its callback, which Retrofit posts to the main looper. */
    private void fetch(SettingsStore store) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        store.fetchFuelCost(berlin(), () -> {
            done.set(true);
            return Unit.INSTANCE;
        });
        // Polls up to 200 rounds of 20 ms, about 4 s in all. Each sleep gives the request time,
        // and each idle runs a callback posted to the main looper.
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the callback has not run within those rounds.
        assertTrue("callback ran", done.get());
    }

    @Test
    public void automaticCostIsFetchedForEngineAndCurrency() throws Exception {
        SettingsStore store = new SettingsStore(context);
        store.prefs.edit().putInt("ENGINE_TYPE", 1).putInt("CURRENCY_TYPE", 0).commit();
        fetch(store);
        // Diesel in Berlin costs 1.69 EUR; in US dollars at 0.92 EUR per dollar that is 1.84.
        assertEquals(1.84f, store.getFuelCostValue(), 0.001f);
    }

    @Test
    public void manualCostIsKeptAndUnreachableServerStoresZero() throws Exception {
        SettingsStore store = new SettingsStore(context);
        store.setFuelCostValue(2.5f);
        // With the manual method on, a fetch must keep the entered cost.
        store.prefs.edit().putBoolean("FUEL_COST_METHOD", true).commit();
        fetch(store);
        assertEquals(2.5f, store.getFuelCostValue(), 0f);

        // With the server stopped, the manual cost still stands. Only after the method is switched
        // off does the failing fetch store 0.
        server.stop();
        fetch(store);
        assertEquals(2.5f, store.getFuelCostValue(), 0f);
        store.prefs.edit().putBoolean("FUEL_COST_METHOD", false).commit();
        fetch(store);
        assertEquals(0f, store.getFuelCostValue(), 0f);
    }
}
