/*
 * Walks the device settings' sub-pages. open launches the app, taps the settings button and
 * optionally a row, and keeps the app's preferences for the checks. row and text locate views on
 * the shown page by their text, and scrollPageToEnd brings the last rows into view. drag sends a
 * three-event touch gesture, and command runs a line through the Advanced page's command line.
 * Each test acts through taps, drags and dialogs, then checks the stored preference and the newest
 * HUD packet of the matching class.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.network.packet.command.DisplaySpeedUintsCommandPacket;
import com.cydevia.network.packet.command.DisplaySpeedWarningCommandPacket;
import com.cydevia.network.packet.command.HudCostSettingsPacket;
import com.cydevia.network.packet.command.SpeedCorrectionCommandPacket;
import com.cydevia.network.packet.command.HudWeatherCommandPacket;
import com.renrovel.drive.R;
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** Each sub-page and picker of the device settings, reached from the dashboard tab as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w411dp-h891dp-xhdpi")
public class SettingsPagesTest {
    /**
     * Id name of the container that holds the shown sub-page; tapIn, row and scrollPageToEnd limit
     * their lookups to it.
     */
    private static final String PAGE = "fl_subsettings_screen_container";
    private AppStart start;
    private SharedPreferences prefs;

    private void open(String row) throws Exception {
        start = new AppStart(false);
        start.launch();
        start.tap("b_device_setting");
        prefs = start.app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE);
        // null leaves the main settings list showing, which the fuel cost test needs.
        if (row != null) start.tap(row);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The row of the shown page whose title is the given text. */
    private View row(String title) {
        // Only the shown page is searched, and a missing title fails with the title as the
        // message.
        View page = start.find(PAGE);
        TextView text = text(page, title);
        assertNotNull(title, text);
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static TextView text(View view, String title) {
        // Depth-first: the view itself is tested first, then each child in order, and the first
        // match is returned. contentEquals compares characters whatever CharSequence type the text
        // is.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls the shown page's list to its last row. */
    private void scrollPageToEnd() {
        RecyclerView list = start.find(PAGE).findViewById(R.id.rv_device_settings);
        // Binds the last rows so entries near the end of the page can be found and tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);
    }

    /** A finger laid on the view at (x, y) and moved by (dx, dy) before it lifts. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (x, y), one move to (x + dx, y + dy) 50 ms later, and up there at 100 ms; all
        // three events share the down time t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void speedPageSendsTheAlertMethodAndTheWheelPickerSavesTheAdjustment() throws Exception {
        open("Speed");

        start.tapIn(PAGE, "Manual");
        assertEquals(1, prefs.getInt("SPEED_ALERTS_METHOD", -1));
        // Choosing Manual must store method 1 and send a warning with a threshold of 60.
        assertEquals(60, last(start.hud.received(DisplaySpeedWarningCommandPacket.class)).getSpeedThreshold());

        start.tapIn(PAGE, "Speed adjustment");
        View wheel = start.find("wheel_picker");
        // One wheel item is taken as 40 dp, which is 80 px at the class's xhdpi density of 2; the
        // drag moves up by that amount.
        float item = 40 * wheel.getResources().getDisplayMetrics().density;
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -item);
        start.tap("btn_wp_save");

        int adjustment = prefs.getInt("SPEED_ADJUSTMENT_VALUE", 0);
        // The drag must have moved the value away from 0.
        assertNotEquals(0, adjustment);
        // The sent correction factor is (100 + adjustment) / 100; for example, 5 gives 1.05.
        assertEquals((100 + adjustment) / 100f, last(start.hud.received(SpeedCorrectionCommandPacket.class)).getGPSSpeedCorrection(), 1e-4);
        assertTrue(start.find("wheel_picker") == null);
        // Saving must close the picker, and the row must then show the value followed by a percent
        // sign.
        assertNotNull(start.find(adjustment + "%"));
    }

    @Test
    public void unitsPageStoresUnitsAndCurrencyAndSendsTheSpeedUnit() throws Exception {
        open("Units and language");
        // The weather last sent to the HUD (none is fetched without a location here).
        ((HwSettingActivity) start.top()).deviceCommunicationProxy.setLastWeatherPacket(new HudWeatherCommandPacket());

        start.tapIn(PAGE, "Kilometers");
        start.tapIn(PAGE, "Fahrenheit (°F)");
        scrollPageToEnd();
        // GBP lies near the end of the page, so the list is scrolled there before the tap.
        start.tapIn(PAGE, "GBP");

        assertEquals(0, prefs.getInt("SPEED_UNIT_TYPE", -1));
        assertEquals(0, last(start.hud.received(DisplaySpeedUintsCommandPacket.class)).getType());
        assertEquals(1, prefs.getInt("TEMPERATURE_TYPE", -1));
        // Fahrenheit is stored as 1 and must be resent as the weather packet's unit type.
        assertEquals(1, last(start.hud.received(HudWeatherCommandPacket.class)).getUnitType());
        assertEquals(5, prefs.getInt("CURRENCY_TYPE", -1));
        // The GBP row's checkmark must actually be shown, not merely present.
        assertTrue(row("GBP").findViewById(R.id.iv_selected_option_checkmark).isShown());
    }

    @Test
    public void navigationPageStoresVoiceRouteOptionAndMapProvider() throws Exception {
        open("Navigation");
        // The voice setting is read first, so the check works whichever state it starts in.
        boolean voice = prefs.getBoolean("VOICE_ENABLED", true);

        row("Voice guidance").findViewById(R.id.sw_value).performClick();
        row("Avoid toll roads").findViewById(R.id.sw_value).performClick();
        scrollPageToEnd();
        start.tapIn(PAGE, "Yandex");
        // Choosing a provider needs an OK before it is stored.
        start.tap("OK");

        assertEquals(!voice, prefs.getBoolean("VOICE_ENABLED", voice));
        assertTrue(prefs.getBoolean("OPTION_AVOID_TOLL_ROADS", false));
        assertEquals("Yandex", prefs.getString("MAP_PROVIDER_NAME", null));
    }

    @Test
    public void advancedPageStoresTheWidthSliderAndWifiFrequency() throws Exception {
        open("Advanced");

        SeekBar width = row("Mirroring width").findViewById(R.id.seek_value);
        // Drags from 10 % to 70 % of the bar's width, so the progress must rise above 0.
        drag(width, width.getWidth() * 0.1f, width.getHeight() / 2f, width.getWidth() * 0.6f, 0);
        start.tapIn(PAGE, "Wi-Fi frequency");
        start.tap("Standard (2.4 GHz)");

        assertTrue(width.getProgress() > 0);
        // The progress is stored as a float equal to the whole-number progress.
        assertEquals(width.getProgress(), prefs.getFloat("MIRRORING_WIDTH_CORRECTION", -1f), 0f);
        assertEquals(1, prefs.getInt("WIFI_FREQUENCY_VALUE", -1));
        // The frequency row must then show the chosen label.
        assertNotNull(text(row("Wi-Fi frequency"), "Standard (2.4 GHz)"));
    }

    /** Runs a line in the Advanced page's command line. */
    private void command(String line) {
        // The command-line button lies at the end of the Advanced page.
        scrollPageToEnd();
        start.tapIn(PAGE, "btn_enable_command_line");
        start.type(line);
        start.tap("Run");
    }

    @Test
    public void commandLineShowsAndHidesTheDebugSliders() throws Exception {
        open("Advanced");
        // The debug sliders must be absent until the command shows them.
        assertTrue(text(start.find(PAGE), "Scale") == null);

        command("hwdsettings#show");
        assertTrue(prefs.getBoolean("DEBUG_SETTINGS", false));
        assertNotNull(row("Scale").findViewById(R.id.seek_value));
        assertNotNull(row("Perspective").findViewById(R.id.seek_value));

        command("hwdsettings#hide");
        // true is passed as the default, so a missing key fails the check.
        assertTrue(!prefs.getBoolean("DEBUG_SETTINGS", true));
        assertTrue(text(start.find(PAGE), "Perspective") == null);
    }

    @Test
    public void fuelCostSetupSavesAManualValueAndSendsIt() throws Exception {
        open(null);
        // With no row opened, the main list is the top activity's rv_device_settings.
        RecyclerView list = start.top().findViewById(R.id.rv_device_settings);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);
        start.tap("Fuel cost");

        // After the method row is tapped, the cost field must be there. The back button inside the
        // wheel selector container then saves the value and closes the picker.
        start.tap("textSetupMethodValue");
        ((EditText) start.find("etCostValue")).setText("2.5");
        start.tapIn("fl_wheel_selector_container", "b_back_button");

        assertTrue(prefs.getBoolean("FUEL_COST_METHOD", false));
        float cost = prefs.getFloat("FUEL_COST_VALUE", 0f);
        assertTrue(cost > 0f);
        // The cost per liter sent to the HUD must equal the stored float, and the field must be
        // gone afterwards.
        assertEquals(cost, last(start.hud.received(HudCostSettingsPacket.class)).getFuelCostPerLiter(), 1e-4);
        assertTrue(start.find("etCostValue") == null);
    }
}
