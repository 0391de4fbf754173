/*
 * Drives the app's navigation tab through the AppStart harness under Robolectric. Each test
 * launches the app, opens the tab with a fixed location, then types into the search field and taps
 * views found by id name or text. mapTab is the shared entry point for every test. markers and
 * zoom reach the map SDK's Map through the container that holds the map view, and text reads a
 * TextView by name. Results that come from background work are waited for with await before
 * dialogs or cards are tapped. The home-favourite test polls until the saved favourite replaces
 * the cards.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.map2.MapContainerView;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppStart;

/** The map tab from the app's start: address search against the local geocoder, home / work favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class MapSearchTest {

    /**
     * Each test gets a freshly launched app, built with false. The location is fixed at 52.52,
     * 13.40 only after the navigation tab has been tapped open.
     */
    private static AppStart mapTab() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Navigation");
        start.locate(52.52, 13.40);
        return start;
    }

    private static long markers(AppStart start) {
        // The map view's parent is cast to MapContainerView, so this needs map_map_map to sit
        // directly inside that container. Only MapMarker objects are counted; other map objects
        // are left out.
        MapContainerView map = (MapContainerView) start.find("map_map_map").getParent();
        return ((Map) map.getSourceMap()).getMapObjects().stream().filter(o -> o instanceof MapMarker).count();
    }

    /**
     * Reaches the map the same way as markers; the zoom test compares the result with a tolerance
     * of 0.001.
     */
    private static double zoom(AppStart start) {
        MapContainerView map = (MapContainerView) start.find("map_map_map").getParent();
        return ((Map) map.getSourceMap()).getZoomLevel();
    }

    @Test
    public void typedQueryShowsGeocoderResultsAsMarkersAndCards() throws Exception {
        AppStart start = mapTab();
        assertNotNull(start.find("map_map_map"));

        // Blank text plus Enter must open neither the error dialog title nor the card list.
        start.type("tiet_geocoding_search", " \n");  // empty query: nothing is searched
        assertNull(start.find("alertTitle"));
        assertNull(start.find("rv_detailed_addresses_list"));

        // no result: no card; the Android geocoder (no Play services here) reports its error
        start.type("tiet_geocoding_search", "Nowhere Lane\n");
        // await is used rather than find because the failure dialog appears only after the search
        // has run; its OK is tapped before the next query.
        assertNotNull(start.await("The address search server cannot be reached"));
        assertNull(start.find("rv_detailed_addresses_list"));
        start.tap("OK");

        start.type("tiet_geocoding_search", "Alexanderplatz\n");
        assertNotNull(start.await("rv_detailed_addresses_list"));
        assertEquals("Alexanderplatz", text(start, "tv_address_st_line"));
        // Exactly one marker is allowed for the single result, so nothing from the failed query
        // may remain on the map.
        assertEquals(1, markers(start));
    }

    @Test
    public void keyboardSearchKeyShowsTheTypedAddressAsACard() throws Exception {
        AppStart start = mapTab();
        start.type("tiet_geocoding_search", "Alexanderplatz");  // typed, no Enter
        TextView field = (TextView) start.find("tiet_geocoding_search");
        EditorInfo keyboard = new EditorInfo();
        // the soft keyboard's action key (Search, as the field asks) sends its action, with no key event
        field.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        assertNotNull(start.await("rv_detailed_addresses_list"));
        assertEquals("Alexanderplatz", text(start, "tv_address_st_line"));
        assertEquals(1, markers(start));
    }

    @Test
    public void zoomButtonsZoomTheMapInAndOut() throws Exception {
        AppStart start = mapTab();
        double zoom = zoom(start);
        start.tap("button_zoom_in");
        // One tap in raises the level by exactly one, and two taps out from there leave it one
        // below the start, e.g. 12 to 13 and then to 11.
        assertEquals(zoom + 1, zoom(start), 0.001);
        start.tap("button_zoom_out");
        start.tap("button_zoom_out");
        assertEquals(zoom - 1, zoom(start), 0.001);
    }

    @Test
    public void homeSetInTheSelectorShowsInTheSuggestionsAfterReopening() throws Exception {
        AppStart start = mapTab();
        // Typing an empty string focuses the field without changing its text.
        start.type("tiet_geocoding_search", "");  // the search field takes the focus: the suggestions open
        assertEquals("Home", text(start, "hwtvAddressNameFrsLine"));
        start.tap("Home");  // the empty home row opens the home selector
        assertEquals("Add home address", text(start, "hwtv_panel_header_label"));
        start.type("tiet_geocoding_search", "Torstraße\n");
        assertNotNull(start.await("Set as home"));
        // An OK dialog is awaited and dismissed before the card's Set as home button is tapped.
        start.await("OK");
        start.tap("OK");
        start.tap("Set as home");
        // Polls for at most 50 rounds of about 200 ms (settle 100 plus a 100 ms sleep) and stops
        // early once the card list is gone. After roughly 10 s it moves on without failing, and
        // the final assertion decides.
        for (int i = 0; i < 50 && start.find("rv_detailed_addresses_list") != null; i++) {
            start.settle(100);
            Thread.sleep(100);  // the save runs on the database thread; then the cards give way to the suggestions
        }

        // Leaving for the trip history tab and coming back makes the suggestions load again, so
        // the home row read next comes from the stored favourite.
        start.tap("Trip history");
        start.tap("Navigation");
        start.type("tiet_geocoding_search", "");
        // The home row now shows the geocoder's label for the chosen street instead of the Home
        // placeholder.
        assertEquals("10, Torstraße", text(start, "hwtvAddressNameFrsLine"));
    }

    @Test
    public void closedCardsGiveBackTheSearchAndTheRoutedAddressIsAmongTheRecents() throws Exception {
        AppStart start = mapTab();
        start.type("tiet_geocoding_search", "Alexanderplatz\n");
        assertNotNull(start.await("rv_detailed_addresses_list"));
        start.await("OK");
        start.tap("OK");
        // Closing the cards must bring back the search field and the suggestions, whose first row
        // still reads Home.
        start.tap("b_close_panel");  // the cards' Close
        assertNull(start.find("rv_detailed_addresses_list"));
        assertNotNull(start.find("tiet_geocoding_search"));
        assertEquals("Home", text(start, "hwtvAddressNameFrsLine"));

        start.type("tiet_geocoding_search", "Alexanderplatz\n");
        assertNotNull(start.await("hwb_geocoding_address_go_routing"));
        start.await("OK");
        start.tap("OK");
        // Routing to the result opens the route alternatives, which are recognised by their
        // start-navigation button.
        start.tap("hwb_geocoding_address_go_routing");
        assertNotNull(start.await("b_start_navigation"));
        start.tap("b_close_panel");  // the alternatives' close
        start.type("tiet_geocoding_search", "");  // the search field takes the focus: the recents load
        // scrollTo searches the result list for a row with this text rather than only the rows
        // currently on screen.
        assertNotNull(start.scrollTo("rv_geocoding_result", "Alexanderplatz"));
    }

    /**
     * Throws ClassCastException when the named view is not a TextView, and NullPointerException
     * when find returns null for a missing view.
     */
    private static String text(AppStart start, String name) {
        return ((TextView) start.find(name)).getText().toString();
    }
}
