/*
 * Checks the device settings reached through the dashboard's settings button. openSettings
 * launches the app, confirms HwSettingActivity is on top, and returns the app's RENROVEL_DRIVE
 * preferences. Tests read those preferences after tapping rows, pop-up choices and switches. They
 * also check what the rows show and the newest packet of the matching class received by start.hud.
 * The mini-widget test stays on the dashboard and does not open the settings. The footer tests
 * scroll the list to its last row before tapping.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.cydevia.network.packet.command.CydeviaModeCommandPacket;
import com.cydevia.network.packet.command.DisplaySpeedUintsCommandPacket;
import com.cydevia.network.packet.command.HudHUDWidgetsMiniState;
import com.cydevia.packet.internal.OBDIIInternalPacket;
import com.renrovel.drive.R;
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** The device settings, opened from the dashboard tab as a user would: pop-up rows and the OBD switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w411dp-h891dp-xhdpi")
public class DeviceSettingsTest {
    /**
     * Set by openSettings, or directly by the test that stays on the dashboard.
     */
    private AppStart start;

    private SharedPreferences openSettings() throws Exception {
        start = new AppStart(false);
        start.launch();
        start.tap("b_device_setting");
        // The top activity must be the settings screen, which shows the tap opened it.
        assertTrue(start.top() instanceof HwSettingActivity);
        assertNotNull(start.find("rv_device_settings"));
        // The same file and mode the app stores these settings under; it is read after the taps.
        return start.app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE);
    }

    @Test
    public void popUpChoicesAreStoredAndShownOnTheirRows() throws Exception {
        SharedPreferences prefs = openSettings();
        // Each pair taps a row and then a choice inside the pop-up that row opens.
        start.tap("Currency");
        start.tap("EUR");
        start.tap("Speed unit");
        start.tap("Kilometers");
        start.tap("Map provider");
        start.tap("Yandex");
        start.tap("Engine type");
        start.tap("Diesel");

        // Expected stored codes: 1 for EUR, 0 for Kilometers and 1 for Diesel; the map provider is
        // stored by its name.
        assertEquals(1, prefs.getInt("CURRENCY_TYPE", -1));
        assertEquals(0, prefs.getInt("SPEED_UNIT_TYPE", -1));
        assertEquals("Yandex", prefs.getString("MAP_PROVIDER_NAME", null));
        assertEquals(1, prefs.getInt("ENGINE_TYPE", -1));
        // Kilometers must show on its row in the short form km.
        for (String shown : new String[] {"EUR", "km", "Yandex", "Diesel"}) {
            assertNotNull(shown + " shown", start.find(shown));
        }
        List<DisplaySpeedUintsCommandPacket> units = start.hud.received(DisplaySpeedUintsCommandPacket.class);
        // The newest speed-unit packet must carry the same 0 that was stored.
        assertEquals(0, units.get(units.size() - 1).getType());
    }

    @Test
    public void hotspotCastingModeStoresTheCredentialsAndTellsTheHud() throws Exception {
        SharedPreferences prefs = openSettings();

        start.tap("Screen mirroring");
        start.tap("Hotspot");
        ((EditText) start.find("alert_hotspot_name_edittext")).setText("car-net");
        ((EditText) start.find("alert_hotspot_password_edittext")).setText("secret12");
        // Continue is tapped only after both fields hold text.
        start.tap("alert_continue_button");

        // Hotspot is mode 2 both in the preference and in the newest mode packet, and the row then
        // shows Hotspot.
        assertEquals(2, prefs.getInt("MODE_TYPE", -1));
        assertEquals("car-net", prefs.getString("WIFI_HOTSPOT_NAME", null));
        assertEquals("secret12", prefs.getString("WIFI_HOTSPOT_PASSWORD", null));
        List<CydeviaModeCommandPacket> modes = start.hud.received(CydeviaModeCommandPacket.class);
        assertEquals(2, modes.get(modes.size() - 1).getMode());
        assertNotNull(start.find("Hotspot"));
    }

    @Test
    public void carSelectorStoresTheChosenCarAndMarksIt() throws Exception {
        SharedPreferences prefs = openSettings();

        start.tap("SUV");

        // SUV is stored as car 2, and the selector adapter must mark the same index.
        assertEquals(2, prefs.getInt("CURRENT_CAR", -1));
        androidx.recyclerview.widget.RecyclerView cars = (androidx.recyclerview.widget.RecyclerView) start.find("rv_car_selector");
        assertEquals(2, ((app.settings.CarTypeAdapter) cars.getAdapter()).selectedIndex);
    }

    @Test
    public void obdSwitchIsStoredAndSentToTheHud() throws Exception {
        SharedPreferences prefs = openSettings();
        // find returns the first sw_value view, which this test treats as the OBD switch.
        SwitchCompat obd = (SwitchCompat) start.find("sw_value");
        boolean was = obd.isChecked();

        start.tap("sw_value");

        // The old state is passed as the default, so a missing key fails the check.
        assertEquals(!was, prefs.getBoolean("OBD_II_AUTO_CONNECT", was));
        List<OBDIIInternalPacket> sent = start.hud.received(OBDIIInternalPacket.class);
        // The newest OBD packet's connect flag must match the new switch state.
        assertEquals(!was, sent.get(sent.size() - 1).getConnect());
    }

    @Test
    public void dashboardMiniUiSwitchIsStoredAndSentToTheHud() throws Exception {
        start = new AppStart(false);
        start.launch();
        // The label is found by its text, then its ancestors are walked until one contains an
        // sw_value view, which is that row's own switch.
        View row = start.find("Minimize widgets");
        while (row.findViewById(R.id.sw_value) == null) row = (View) row.getParent();
        SwitchCompat mini = row.findViewById(R.id.sw_value);

        mini.performClick();
        // 800 ms of settling comes before the state, the preference and the packet are read.
        start.settle(800);

        assertTrue(mini.isChecked());
        assertTrue(start.app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).getBoolean("MINI_UI", false));
        List<HudHUDWidgetsMiniState> sent = start.hud.received(HudHUDWidgetsMiniState.class);
        assertTrue(sent.get(sent.size() - 1).getIsMini());
    }

    @Test
    public void footerShowsTheVersionAndOpensTheBugReport() throws Exception {
        openSettings();
        HwSettingActivity settings = (HwSettingActivity) start.top();
        androidx.recyclerview.widget.RecyclerView list = settings.findViewById(R.id.rv_device_settings);
        // The footer is the list's last row; scrolling there lays it out so its views can be
        // found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);

        // The version label must contain a colon.
        assertTrue(((android.widget.TextView) start.find("hwtv_version_name")).getText().toString().contains(":"));
        start.tap("b_send_bug_report");
        // The bug report must be added to the settings activity as a fragment tagged
        // BugReportLogsFragment.
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("BugReportLogsFragment"));
    }

    @Test
    public void closeAppRowFinishesTheSettings() throws Exception {
        openSettings();
        android.app.Activity settings = start.top();
        androidx.recyclerview.widget.RecyclerView list = settings.findViewById(R.id.rv_device_settings);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);

        start.tap("Close app");

        // finishAffinity: Robolectric finishes only the calling activity, not the task below it.
        assertTrue(settings.isFinishing());
    }
}
