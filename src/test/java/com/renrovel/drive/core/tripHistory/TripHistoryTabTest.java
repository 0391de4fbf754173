/*
 * Exercises the trip history tab end to end. store writes a TripState through TripLocalRepository.
 * openTab sets metric units, stores the trips if asked, launches the app, taps Trip history and
 * waits until the first trip appears. AppStart's find and tap locate views by id name or shown
 * text. assertShows polls because the figures arrive from the database thread. The tests cover
 * ordering, the day range, deletion (also after the screen is recreated and after rows are
 * reused), the route screen, the empty history and the imperial distance label.
 */
package com.renrovel.drive.core.tripHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import address.Address2;
import android.content.Context;
import android.location.Address;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.trip.TripState;
import app.units.format.ValueAndMeasurement;
import app.units.format.ValueFormatters;
import app.util.DateUtils;
import com.renrovel.drive.R;
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import start.AppStart;
import trip.TripLocalRepository;

/**
 * The trip history tab from the app's start (metric units), over two trips stored through the app's
 * trip repository: 12 km in 30 min today, 3 km in 10 min long ago.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class TripHistoryTabTest {

    private static Address2 place(String street) {
        Address a = new Address(Locale.US);
        a.setThoroughfare(street);
        // Latitude grows with the street name's length: Torstrasse (10 letters) gives 52.5 + 0.10
        // = 52.60, and names of equal length share a latitude.
        a.setLatitude(52.5 + street.length() / 100.0);
        a.setLongitude(13.4);
        return new Address2(a);
    }

    /**
     * Stores a trip as guidance records it (TripState's fields carry the figures ResultCallback stores);
     * from and to null: a trip whose addresses were not found.
     */
    public static void store(AppStart app, long start, String from, String to, float metres, long ms, float topMs, float avgMs) throws Exception {
        // Every stored trip gets the same polyline, 1.2 for fuel and 2.4 for fuel cost; only the
        // parameters vary.
        TripState t = new TripState();
        t.setStartTime(start);
        t.setTravelTime(ms);
        t.setLocationsPolyline("_p~iF~ps|U_ulLnnqC");
        t.setDistance(metres);
        t.setMaxSpeed(topMs);
        t.setAvgSpeed(avgMs);
        t.setFuel(1.2f);
        t.setFuelCost(2.4f);
        // A null street stores no start or end point, which is how a trip without addresses is
        // made.
        t.setStartPoint(from == null ? null : place(from));
        t.setEndPoint(to == null ? null : place(to));
        // await returns only after the save, so the screen opened next reads the trip.
        app.await((scope, c) -> new TripLocalRepository().save(t, c));
    }

    private static AppStart openTab(boolean withTrips) throws Exception {
        return openTab(new AppStart(false), withTrips);
    }

    private static AppStart openTab(AppStart start, boolean withTrips) throws Exception {
        // Unit type 0 is metric; it is set before launch, so figures read 12 km and 30 min.
        start.app.getSharedPreferences("RENROVEL_DRIVE", 0).edit().putInt("SPEED_UNIT_TYPE", 0).commit();
        if (withTrips) {
            // One trip a minute after today's start; the other lies 400 days before this month's
            // start, outside both the day and the month.
            store(start, DateUtils.startOfDay() + 60_000L, "Torstrasse", "Seestrasse", 12_000f, 1_800_000L, 25f, 5f);
            store(start, DateUtils.startOfMonth() - 400L * 86_400_000L, "Alexanderplatz", "Invalidenstrasse", 3_000f, 600_000L, 15f, 5f);
        }
        start.launch();
        start.tap("Trip history");
        // Polls in 100 ms steps for at most 10 s until Torstrasse is shown; without trips it does
        // not wait.
        for (long end = System.currentTimeMillis() + 10_000; withTrips && start.find("Torstrasse") == null && System.currentTimeMillis() < end; ) {
            start.settle(100);  // the trips are read on the database thread
        }
        return start;
    }

    private static String text(AppStart start, String name) {
        return ((TextView) start.find(name)).getText().toString();
    }

    /** The statistics are read on the database thread: lets the app run until the view shows the text (at most 10 s). */
    private static void assertShows(AppStart start, String name, String expected) {
        // Stops as soon as the text matches or 10 s pass; the assertion then reports the last text
        // seen.
        for (long end = System.currentTimeMillis() + 10_000; !expected.equals(text(start, name)) && System.currentTimeMillis() < end; ) {
            start.settle(100);
        }
        assertEquals(expected, text(start, name));
    }

    private static int rows(AppStart start) {
        // The count includes the statistics header as well as one row per trip.
        return ((RecyclerView) start.find("rvTripHistoryTrips")).getAdapter().getItemCount();
    }

    @Test
    public void storedTripsShowNewestFirstWithTheirFigures() throws Exception {
        AppStart start = openTab(true);
        assertShows(start, "textStandartCellTotal", "2");
        assertEquals(3, rows(start));  // statistics header + two trips
        // The first trip row is today's trip, the newest one.
        assertEquals("Torstrasse", text(start, "textTripOriginAddress"));
        assertEquals("Seestrasse", text(start, "textTripDestinationAddress"));
        assertEquals("12 km", text(start, "textTripDistance"));
        // 1,800,000 ms ÷ 60,000 = 30 min; 12,000 m shows as 12 km.
        assertEquals("30 min", text(start, "textTripDuration"));
    }

    @Test
    public void timeRangeChangesTheStatistics() throws Exception {
        AppStart start = openTab(true);
        start.tap("linlayTripHistoryTimeRangeListener");
        // The tap opened a popup, so the day item is run directly on the latest popup menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.trip_history_range_day, 0);
        start.settle(800);

        assertEquals("Day", text(start, "textTripHistoryRangeSelector"));
        assertShows(start, "textStatisticUnitSpecTime", "Day");
        assertShows(start, "textStandartCellTotal", "2");
        assertShows(start, "textStandartCellMonthly", "1");
        // Header plus today's trip only; the trip 400 days old is outside the day range.
        assertEquals(2, rows(start));
    }

    @Test
    public void deletingATripRemovesIt() throws Exception {
        AppStart start = openTab(true);
        // In select mode a tap on a row marks the trip instead of opening its route, as it does in
        // the route test below.
        start.tap("Select");
        start.tap("Torstrasse");
        start.tap("Delete selected");

        assertNull(start.find("Torstrasse"));
        assertNotNull(start.find("Alexanderplatz"));
        assertShows(start, "textStandartCellTotal", "1");
        assertEquals(2, rows(start));
        // The repository count shows the delete reached the database, not only the list.
        assertEquals(1L, (long) start.await((scope, c) -> new TripLocalRepository().tripCount(0L, c)));
    }

    @Test
    public void aTripCanStillBeSelectedAndDeletedAfterTheScreenIsRecreatedInSelectMode() throws Exception {
        AppStart start = openTab(true);
        start.tap("Select");
        start.top().recreate();  // e.g. the phone is rotated; the app comes back on the dashboard
        start.settle(1000);
        start.tap("Trip history");
        // Waits until Torstrasse is shown again after the recreated screen reloads the trips.
        assertNotNull(start.await("Torstrasse"));
        start.tap("Torstrasse");
        assertEquals("Delete selected", text(start, "btnHistoryTripsDeleteSelected"));
        start.tap("Delete selected");

        assertNull(start.find("Torstrasse"));
        assertNotNull(start.find("Alexanderplatz"));
        assertEquals(1L, (long) start.await((scope, c) -> new TripLocalRepository().tripCount(0L, c)));
    }

    @Test
    public void aTripWithoutAddressesShowsNoAddressesOfTheTripListedInItsRowBefore() throws Exception {
        AppStart start = new AppStart(false);
        store(start, DateUtils.startOfDay() + 40_000L, "Rosenthaler Strasse", "Seestrasse", 7_000f, 900_000L, 20f, 5f);
        store(start, DateUtils.startOfDay() + 20_000L, null, null, 5_000f, 900_000L, 20f, 5f);
        store(start, DateUtils.startOfMonth() - 500L * 86_400_000L, "Kastanienallee", "Seestrasse", 1_000f, 600_000L, 15f, 5f);
        store(start, DateUtils.startOfMonth() - 501L * 86_400_000L, "Oranienstrasse", "Seestrasse", 1_000f, 600_000L, 15f, 5f);
        // With the two trips from openTab the list runs newest first: Torstrasse, Rosenthaler
        // Strasse, the trip without addresses, Alexanderplatz, Kastanienallee, Oranienstrasse;
        // deleting Torstrasse moves the addressless trip to adapter position 2.
        openTab(start, true);
        start.tap("Select");
        start.tap("Torstrasse");
        start.scrollTo("rvTripHistoryTrips", "Oranienstrasse");  // the rows at the top scroll away and are kept for reuse
        start.tap("Delete selected");
        start.scrollTo("rvTripHistoryTrips", "5 km");  // the row that showed Rosenthaler Strasse

        RecyclerView list = (RecyclerView) start.find("rvTripHistoryTrips");
        View row = list.findViewHolderForAdapterPosition(2).itemView;  // the second trip
        assertEquals("5 km", ((TextView) row.findViewById(R.id.textTripDistance)).getText().toString());
        // Empty text is required here, so a reused row must not keep the addresses of the trip it
        // showed before.
        assertEquals("", ((TextView) row.findViewById(R.id.textTripOriginAddress)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.textTripDestinationAddress)).getText().toString());
    }

    @Test
    public void tappingATripOpensItsRouteWithItsFigures() throws Exception {
        AppStart start = openTab(true);
        // Without select mode, a tap on a row opens that trip's route.
        start.tap("Torstrasse");

        assertTrue(start.top() instanceof TripRouteActivity);
        assertEquals("12 km", text(start, "value_panel_distance"));
        assertEquals("30 min", text(start, "value_panel_traveltime"));
        // The stored averages give 5 m/s × 3.6 = 18 km/h and 25 m/s × 3.6 = 90 km/h.
        assertEquals("18 km/h", text(start, "value_panel_avgspeed"));
        assertEquals("90 km/h", text(start, "value_panel_maxspeed"));
        assertEquals("1.20 l", text(start, "value_panel_fuel"));
        // Fuel is shown with two decimals (1.2 as 1.20 l), but the cost of 2.4 is shown without
        // decimals.
        assertEquals("2 $", text(start, "value_panel_fuel_cost"));
    }

    @Test
    public void emptyHistoryShowsZeroStatisticsAndNoTrips() throws Exception {
        AppStart start = openTab(false);
        // Only the statistics header remains, so there is no trip row and no distance view.
        assertEquals(1, rows(start));
        assertShows(start, "textStandartCellTotal", "0");
        assertShows(start, "textStatisticUnitSpecTime", "All time");
        assertNull(start.find("textTripDistance"));
    }

    @Test
    public void imperialDistanceStatisticIsLabelledInTheUnitOfItsFigure() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("RENROVEL_DRIVE", 0).edit().putInt("SPEED_UNIT_TYPE", 1).commit();
        // 500 m ÷ 1609.344 ≈ 0.31 mi, shown with one decimal as 0.3 and labelled mi.
        ValueAndMeasurement distance = ValueFormatters.INSTANCE.getDistanceFormatter().invoke(500f, context);
        assertEquals("0.3 mi", distance.getValue() + " " + distance.getMeasurement());
    }
}
