/*
 * Asks the Yandex location observer for routes between two nearby points and checks the tracks it
 * returns against the DrivingRoute each one carries. The result arrives through a callback that
 * only collects tracks. The main looper is idled before any check so that the collected list is
 * filled first. The second route's sections are then turned into short instructions, and the last
 * two are compared with the app's strings.
 */
package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import app.location.tracking.LocationObserver;
import app.navigation2.TurnInstructions;
import app.navigation4.RouteStep;
import com.renrovel.drive.R;
import com.yandex.mapkit.directions.driving.DrivingRoute;
import com.yandex.mapkit.directions.driving.DrivingSection;
import errors.ErrorInfo;
import java.util.ArrayList;
import java.util.List;
import model.Track;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes on the Yandex path: the builder's tracks and the turn instructions of their sections. */
@RunWith(RobolectricTestRunner.class)
public class YandexRoutesTest {

    /**
     * Only latitude and longitude are set; the provider name "test" plays no part in the checks.
     */
    private static Location at(double lat, double lon) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void routesAreTracksWithInstructedSections() {
        Context context = RuntimeEnvironment.getApplication();
        List<Track> found = new ArrayList<>();
        new YandexLocationObserver(context).buildRouteAsync(at(55.750, 37.600), at(55.760, 37.620), null,
                new LocationObserver.ResultCallback() {
                    @Override
                    public void onRoutingResult(List<Track> tracks, Error error, ErrorInfo info) {
                        // The error and its info are ignored, so a failed build just leaves the
                        // list short.
                        found.addAll(tracks);
                    }
                });
        // Runs the work posted to the main thread, which is where the callback lands before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // At least two tracks are needed, because index 1 is read next.
        assertTrue(found.size() > 1);
        Track viaNorth = found.get(1);
        assertEquals("MapTypeYandex", viaNorth.getName());
        DrivingRoute route = (DrivingRoute) viaNorth.getTag();
        // The track keeps the route's distance in its longitude field and its time in its latitude
        // field.
        assertEquals(route.getMetadata().getWeight().getDistance().getValue(), viaNorth.getLongitude(), 0.001);
        assertEquals(route.getMetadata().getWeight().getTime().getValue(), viaNorth.getLatitude(), 0.001);
        // one traffic entry per piece of the geometry, read by the map to colour the line
        assertEquals(route.getGeometry().getPoints().size() - 1, viaNorth.getWaypoints().size());

        // north first, then east: a right turn, then the arrival
        List<DrivingSection> sections = route.getSections();
        assertEquals(3, sections.size());
        String[] texts = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            RouteStep step = new RouteStep();
            // The two flags mark the final section (arrival) and the first one; with three
            // sections, index 0 is first and index 2 is last.
            TurnInstructions.Companion.buildInstruction(context.getResources(), step, sections.get(i), i == sections.size() - 1, i == 0);
            texts[i] = step.getManeuverShortTextInstruction();
        }
        // The first section's text is not checked.
        assertEquals(context.getString(R.string.navigation_instructions_turn_right), texts[1]);
        assertEquals(context.getString(R.string.navigation_instructions_short_arrive), texts[2]);
    }
}
