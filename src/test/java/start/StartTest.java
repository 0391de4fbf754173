/*
 * Launches the app through AppStart without the first-run guides and checks that it lands on
 * HwCoreActivity with the HUD connected and one launch counted. It then taps the bottom navigation
 * by label and by id name, checking for each tab the selected item and which tab's view can be
 * found. Each tap starts from the tab the previous one left selected.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app starts as the start driver starts it, reaches the HUD and its main screen switches the three tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class StartTest {

    @Test
    public void appStartsOnTheDashboardTabAndSwitchesTabsByTapping() throws Exception {
        AppStart start = new AppStart(false);
        Activity activity = start.launch();

        assertTrue(activity instanceof HwCoreActivity);
        assertTrue(start.hud.isConnected());
        // Robolectric gives each test empty preferences, so exactly this one launch should have
        // been counted.
        assertEquals(1, start.app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getInt("number_of_launches", 0));
        BottomNavigationView tabs = activity.findViewById(R.id.bnv_navigation_panel);
        assertEquals(3, tabs.getMenu().size());
        assertEquals(R.id.bottom_navigation_item_widgets, tabs.getSelectedItemId());
        assertTrue(start.find("rv_widgets_settings") != null);

        start.tap("Navigation");
        assertEquals(R.id.bottom_navigation_item_map, tabs.getSelectedItemId());
        assertTrue(start.find("tiet_geocoding_search") != null);
        // find must no longer reach the previous tab's view once another tab is selected.
        assertTrue(start.find("rv_widgets_settings") == null);

        start.tap("Trip history");
        assertEquals(R.id.bottom_navigation_item_settings, tabs.getSelectedItemId());
        assertTrue(start.find("rvTripHistoryTrips") != null);
        assertTrue(start.find("tiet_geocoding_search") == null);

        // Taps by the menu item's id name instead of its label, the other way tap can name a view.
        start.tap("bottom_navigation_item_widgets");
        assertTrue(start.find("rv_widgets_settings") != null);
        assertTrue(start.find("rvTripHistoryTrips") == null);
    }
}
