package app.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.cydevia.network.packet.command.HudEtaPacket;
import com.cydevia.network.packet.command.HudManeuverCommandPacket;
import com.cydevia.network.packet.command.HudTraveledDistancePacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppStart;

/** From the app's start with the stand-in HUD: a searched address gives routes, guidance, the trip summary and a stored trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class GuidanceTest {

    private static String text(AppStart start, String name) {
        return ((TextView) start.find(name)).getText().toString();
    }

    /** Searches Alexanderplatz and asks for the routes there, up to the alternatives' Start. */
    private static void routesToAlexanderplatz(AppStart start) {
        start.type("tiet_geocoding_search", "Alexanderplatz\n");
        assertNotNull(start.await("hwb_geocoding_address_go_routing"));
        if (start.await("OK") != null) start.tap("OK");  // the Android geocoder's error (no Play services here)
        start.tap("hwb_geocoding_address_go_routing");
        assertNotNull(start.await("b_start_navigation"));
    }

    @Test
    public void chosenRouteIsGuidedToTheHudAndTheFinishedTripStored() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Navigation");
        start.locate(52.52, 13.40);
        start.type("tiet_geocoding_search", "Alexanderplatz\n");
        assertNotNull(start.await("hwb_geocoding_address_go_routing"));
        start.await("OK");
        start.tap("OK");  // the Android geocoder's error (no Play services here)
        start.tap("hwb_geocoding_address_go_routing");
        assertNotNull(start.await("b_start_navigation"));  // the alternatives

        start.hud.received.clear();
        start.tap("b_start_navigation");
        start.settle(1000);
        String remaining = text(start, "tv_remain_distance");
        start.settle(3000);
        assertNotEquals(remaining, text(start, "tv_remain_distance"));
        assertFalse(start.hud.received(HudManeuverCommandPacket.class).isEmpty());
        assertFalse(start.hud.received(HudEtaPacket.class).isEmpty());
        assertFalse(start.hud.received(HudTraveledDistancePacket.class).isEmpty());

        for (int i = 1; i <= 10; i++) start.locate(52.52 + 0.0001918 * i, 13.40 + 0.0013215 * i);  // driving there
        start.tap("Finish");
        assertNotNull(start.await("navigation_result_cell_distance"));  // the trip summary

        start.tap("Trip history");
        assertNotNull(start.await("textTripDestinationAddress"));
    }

    @Test
    public void nextRouteAfterFinishSendsTheHudOnlyTheDistanceTravelledOnIt() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Navigation");
        start.locate(52.52, 13.40);
        routesToAlexanderplatz(start);
        start.tap("b_start_navigation");
        start.settle(20000);  // some 400 m along the way
        start.tap("Finish");

        routesToAlexanderplatz(start);  // again, from the same start
        start.hud.received.clear();
        start.tap("b_start_navigation");
        start.settle(3000);
        assertFalse(start.hud.received(HudTraveledDistancePacket.class).isEmpty());
        for (HudTraveledDistancePacket p : start.hud.received(HudTraveledDistancePacket.class)) {
            assertTrue(p.getTraveledDistance() + " m", p.getTraveledDistance() < 100);  // 3 s on this route, without the jump from where the first one was left
        }
    }
}
