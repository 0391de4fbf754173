/*
 * Exercises the dashboard tab after a launch against the HUD that AppStart provides. launch keeps
 * the settings list and its adapter in fields, and row finds an entry by title through the
 * adapter's data source. Each test then works a switch, slider or command and checks the stored
 * setting and the packets received by start.hud. Packet checks either count one class before and
 * after an action or read the newest through last, so packets sent during start-up cannot satisfy
 * them. The messenger test rebuilds the tab and fetches the list and adapter again, because the
 * ones held from launch belong to the old tab.
 */
package app.notify.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.background.DemoScenarioState;

import com.cydevia.network.packet.command.BrightnessModeCommandPacket;
import com.cydevia.network.packet.command.DisplayNotificationCommandPacket;
import com.cydevia.network.packet.command.ManualBrightnessCommandPacket;
import com.cydevia.network.packet.notification.SpeedNotificationPacket;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.models.notifications.NotificationType;

import hud.HudGattLink;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** The dashboard tab as the app starts with the stand-in HUD: it shows the HUD, its rows send their settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w411dp-h891dp-xhdpi")
public class DashboardTabTest {
    private AppStart start;
    /**
     * Reassigned when a test rebuilds the tab, so row always searches the current adapter.
     */
    private RecyclerView list;
    private SettingsAdapter adapter;

    @Before
    public void launch() throws Exception {
        start = new AppStart(false);
        start.launch();
        list = (RecyclerView) start.find("rv_widgets_settings");
        adapter = (SettingsAdapter) list.getAdapter();
    }

    /** The tab's row with the given title, scrolled into view. */
    private View row(int title) {
        // The resource id is resolved to text and compared with each cell's MenuItem title; the
        // first equal title wins.
        String text = start.app.getString(title);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((MenuItem) adapter.getDataSource().getCellAt(i).getPayload()).getTitle().toString().equals(text)) {
                // Scrolling and then settling lets the RecyclerView lay out a holder at that
                // position; findViewHolderForAdapterPosition returns null for positions that are
                // not laid out.
                list.scrollToPosition(i);
                start.settle(200);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // When no title matches, the test fails with the resolved title in the message.
        throw new AssertionError("no row " + text);
    }

    private static <T> T last(List<T> sent) {
        // Needs a non-empty list; an empty one makes get(-1) throw IndexOutOfBoundsException.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void tabShowsTheHudAndItsSwitchesSendBrightnessModeAndNotifications() {
        // The status label must be the HUD link's name followed by " connected" right after
        // launch.
        assertEquals(HudGattLink.NAME + " connected", ((TextView) start.find("hwtv_device_status")).getText().toString());
        Checkable auto = row(R.string.settings_menu_item_auto_brightness).findViewById(R.id.sw_value);
        // Before any click, the switch must match the stored auto-brightness setting.
        assertEquals(start.app.settingsProvider.isBrightnessEnabled(), auto.isChecked());

        // Counting before the click keeps mode packets sent at launch out of the check.
        int modesBefore = start.hud.received(BrightnessModeCommandPacket.class).size();
        ((View) auto).performClick();
        start.settle(300);
        List<BrightnessModeCommandPacket> modes = start.hud.received(BrightnessModeCommandPacket.class);
        assertEquals(modesBefore + 1, modes.size());
        // The newest mode packet must carry auto mode exactly when the switch is now checked.
        assertEquals(auto.isChecked(), last(modes).isAutoMode());

        View all = row(R.string.settings_notifications_cell_all).findViewById(R.id.sw_value);
        boolean before = ((Checkable) all).isChecked();
        int notificationsBefore = start.hud.received(DisplayNotificationCommandPacket.class).size();
        all.performClick();
        start.settle(300);
        List<DisplayNotificationCommandPacket> sent = start.hud.received(DisplayNotificationCommandPacket.class);
        assertEquals(notificationsBefore + 1, sent.size());
        assertEquals(!before, last(sent).isEnable());
        // Besides sending the packet, the data source keeps the toggled state under the row's
        // title.
        assertEquals(!before, adapter.getDataSource().isNotificationEnabled(start.app.getString(R.string.settings_notifications_cell_all)));
    }

    @Test
    public void messengerSwitchStoredOnShowsOffOnceNotificationAccessIsTurnedOff() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(start.app.getPackageManager()).installPackage(whatsapp);   // a messenger is on the phone
        // An empty enabled_notification_listeners value means no listener holds notification
        // access.
        Settings.Secure.putString(start.app.getContentResolver(), "enabled_notification_listeners", "");  // access turned off
        start.tap("Navigation");                      // and back: the tab is built anew
        start.tap("bottom_navigation_item_widgets");
        list = (RecyclerView) start.find("rv_widgets_settings");
        adapter = (SettingsAdapter) list.getAdapter();

        // The stored messenger setting stays true, yet the switch on the rebuilt tab must show
        // off, so the row combines the stored value with the access state.
        assertTrue(HwApplication.getAppSettings().getValueForNotification(NotificationType.Whatsapp));
        assertFalse(((Checkable) row(R.string.settings_notifications_cell_whatsapp).findViewById(R.id.sw_value)).isChecked());
    }

    @Test
    public void brightnessSliderStoresAndSendsTheScaledLevel() {
        SeekBar slider = row(R.string.settings_menu_item_brightness_level).findViewById(R.id.seek_value);
        // The listener is taken from the Robolectric shadow and called with fromUser true, then
        // with stop-tracking, the way a finished drag would call it.
        SeekBar.OnSeekBarChangeListener user = shadowOf(slider).getOnSeekBarChangeListener();
        user.onProgressChanged(slider, 40, true);
        user.onStopTrackingTouch(slider);
        start.settle(200);

        // Progress 40 of 100 maps onto 50..255: 0.4 × 205 = 82, plus 50 gives 132, which both the
        // preference and the packet must hold.
        int expected = (int) (40 / 100.0f * (255 - 50)) + 50;
        assertEquals(expected, start.app.settingsProvider.prefs.getInt("MAN_BRIGHTNESS_VALUE", 0));
        assertEquals(expected, last(start.hud.received(ManualBrightnessCommandPacket.class)).getBrightness());
    }

    @Test
    public void brightnessSliderThumbShowsTheStoredLevelAndItsRightEndSendsTheHighest() {
        SeekBar slider = row(R.string.settings_menu_item_brightness_level).findViewById(R.id.seek_value);
        int stored = start.app.settingsProvider.getManBrightnessValue();
        // The thumb's share of the bar must equal the stored level's place in 50..255. For
        // example, 132 gives (132 − 50) / 205 = 0.4. The 0.01 tolerance allows for progress being
        // a whole number.
        assertEquals((stored - 50) / 205f, slider.getProgress() / (float) slider.getMax(), 0.01f);

        float y = slider.getHeight() / 2f;   // a finger drags the thumb past the bar's right end
        // Down at the middle, then a move to 50 px past the right edge and up there; all three
        // events share downTime 0, with event times 0, 100 and 200 ms.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, slider.getWidth() + 50, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, slider.getWidth() + 50, y, 0));
        start.settle(200);
        // A thumb dragged past the end sits at the maximum, which must send 255, the top of the
        // range.
        assertEquals(255, last(start.hud.received(ManualBrightnessCommandPacket.class)).getBrightness());
    }

    @Test
    public void demoScenarioStartedFromTheCommandLineSendsSpeedsToTheHudUntilStopped() {
        // The command line lives on the Advanced page of the device settings.
        start.tap("b_device_setting");
        start.tap("Advanced");
        runCommand("hwdpromo#start");
        // Five seconds of settling must yield at least three speed packets, and the newest title
        // must parse to a whole number from 50 to 79.
        start.settle(5000);
        List<SpeedNotificationPacket> speeds = start.hud.received(SpeedNotificationPacket.class);
        assertTrue(speeds.size() >= 3);
        int speed = Integer.parseInt(last(speeds).getTitle());
        assertTrue(speed >= 50 && speed < 80);

        runCommand("hwdpromo#stop");
        // The count is taken right after stop; three more seconds must add none, and the demo flag
        // must be off.
        int stoppedAt = start.hud.received(SpeedNotificationPacket.class).size();
        start.settle(3000);
        assertEquals(stoppedAt, start.hud.received(SpeedNotificationPacket.class).size());
        assertFalse(DemoScenarioState.demoEnabled);
    }

    /** The advanced settings' command line: its dialog runs the typed command. */
    private void runCommand(String command) {
        // The enabling button is tapped within the sub-settings container. The command is then
        // typed into the dialog that opens, and Run executes it.
        start.tapIn("fl_subsettings_screen_container", "btn_enable_command_line");
        start.type(command);
        start.tap("Run");
    }
}
