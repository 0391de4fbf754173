package app.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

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
}
