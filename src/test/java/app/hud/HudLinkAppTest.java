/*
 * Launches the app against the HUD held in start.hud, which records every packet it receives. The
 * tests cover the connect handshake and the settings pushed at start, keep-alives that answer UART
 * events, and forgetting the HUD and reconnecting it from the scan screen. They also cover the
 * scan screen's reaction to Bluetooth or location being switched off and on. The scanScreen,
 * location and bluetooth helpers change app or system state and then settle the looper, so the
 * app's listeners have run before anything is checked.
 */
package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.network.packet.command.BrightnessModeCommandPacket;
import com.cydevia.network.packet.command.DisplaySpeedWarningCommandPacket;
import com.cydevia.network.packet.command.HudDisconnectCommandPacket;
import com.cydevia.network.packet.command.KeepAliveCommandPacket;
import com.cydevia.network.packet.command.ManualBrightnessCommandPacket;
import com.cydevia.network.packet.command.SystemTimeCommandPacket;
import com.cydevia.network.packet.command.UartConnectionCheckCommandPacket;

import hud.HudGattLink;
import hud.StandInHud;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.AppStart;

/** The HUD link from the app's start: handshake, settings push, keep-alive, forget, scan and connect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class HudLinkAppTest {

    @Test
    public void startConnectsWithHandshakePushesSettingsAndKeepsAlive() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();

        assertTrue(start.hud.isConnected());
        // The first two packets must be the UART connection check and then the system time, ahead
        // of the brightness settings.
        assertTrue(start.hud.received.get(0) instanceof UartConnectionCheckCommandPacket);
        assertTrue(start.hud.received.get(1) instanceof SystemTimeCommandPacket);
        assertEquals(1, start.hud.received(BrightnessModeCommandPacket.class).size());
        assertEquals(1, start.hud.received(ManualBrightnessCommandPacket.class).size());
        // the HUD's version event reached its handler
        SharedPreferences prefs = start.app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE);
        // The stored product version equals the version the HUD sends, which shows its version
        // event was handled.
        assertEquals(start.hud.version, prefs.getString("cydevia_product_version_pref", null));
        // each UART event the HUD sends is answered with a keep-alive
        int keepAlives = start.hud.received(KeepAliveCommandPacket.class).size();
        // Two UART event periods bring at least two more events, each answered with one
        // keep-alive, so the count rises by two or more.
        start.settle(2 * StandInHud.UART_EVENT_PERIOD_MS);
        assertTrue(start.hud.received(KeepAliveCommandPacket.class).size() >= keepAlives + 2);
        assertTrue(start.hud.isConnected());
    }

    @Test
    public void disconnectForgetsTheHudAndTheScanScreenFindsAndConnectsIt() throws Exception {
        AppStart start = scanScreen();
        assertFalse(start.hud.isConnected());
        assertEquals(1, start.hud.received(HudDisconnectCommandPacket.class).size());
        SharedPreferences prefs = start.app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE);
        // Disconnecting removes the stored BLE address key entirely, not just its value.
        assertFalse(prefs.contains("cydevia_ble_device_address_pref"));

        // advertise makes the HUD visible to the running scan, and the one-second settle lets the
        // scan report it.
        start.link.advertise();                       // the scan screen searches: the HUD is found
        start.settle(1000);
        start.tap("b_connect");                       // stops the search: the found HUD is listed
        assertTrue(start.find(HudGattLink.NAME) != null);
        // Clearing the received packets makes index 0 the first packet of the new connection,
        // checked below as the handshake.
        start.hud.received.clear();
        start.tap("b_connect");                       // connects to it
        start.settle(1000);
        assertTrue(start.hud.isConnected());
        assertTrue(start.hud.received.get(0) instanceof UartConnectionCheckCommandPacket);
        // Reconnecting stores HudGattLink.ADDRESS again under the key the disconnect removed.
        assertEquals(HudGattLink.ADDRESS, prefs.getString("cydevia_ble_device_address_pref", null));
        // The widgets menu being found shows the app has left the scan screen for the dashboard.
        assertTrue(start.find("rv_widgets_settings") != null);
    }

    @Test
    public void bluetoothSwitchedOffOnTheScanScreenOffersTheSwitchOnAndTheSearchOnceItIsBackOn() throws Exception {
        AppStart start = scanScreen();

        bluetooth(start, false);
        assertEquals("Bluetooth is turned off", ((TextView) start.find("hwtv_menu_header")).getText().toString());
        start.tap("Turn on Bluetooth");
        // The tap only starts the system's enable request from the top activity; the adapter stays
        // off until the next call switches it on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(start.top()).getNextStartedActivityForResult().intent.getAction());

        bluetooth(start, true);                       // the system switches it on as asked
        assertNull(start.find("hwtv_menu_header"));
        assertTrue(start.find("b_connect") != null);   // the search button is back
    }

    @Test
    public void hudReconnectingAfterTheLinkDropsIsSentTheManualSpeedWarningAgain() throws Exception {
        // commit writes synchronously, so the stored alert method is in place before AppStart
        // launches; the threshold of 60 is then expected in the first speed warning.
        RuntimeEnvironment.getApplication().getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit()
                .putInt("SPEED_ALERTS_METHOD", 1).commit();   // the user's alert method: Manual, at 60
        AppStart start = new AppStart(false);
        start.launch();
        assertEquals(60, start.hud.received(DisplaySpeedWarningCommandPacket.class).get(0).getSpeedThreshold());

        // The received packets are cleared after the drop, so what follows comes only from the
        // reconnect. It must again open with the connection check and carry exactly one speed
        // warning at the same threshold.
        start.link.drop();                            // out of range: the app connects again
        start.hud.received.clear();
        start.settle(1000);
        assertTrue(start.hud.isConnected());
        assertTrue(start.hud.received.get(0) instanceof UartConnectionCheckCommandPacket);
        List<DisplaySpeedWarningCommandPacket> warnings = start.hud.received(DisplaySpeedWarningCommandPacket.class);
        assertEquals(1, warnings.size());
        assertEquals(60, warnings.get(0).getSpeedThreshold());
    }

    @Test
    public void locationSwitchedOffAndOnOnTheScanScreenSearchesAgainWithItsCancelButtonAndNoLocatorMenu() throws Exception {
        AppStart start = scanScreen();

        location(start, false);
        assertEquals("Location is turned off. Turn it on to search for your Drive.",
                ((TextView) start.find("hwtv_menu_header")).getText().toString());
        // b_connect cannot be found while location is off, so the search cannot be started from
        // the screen.
        assertNull(start.find("b_connect"));

        location(start, true);                        // a new search starts
        assertNull(start.find("hwtv_menu_header"));
        assertEquals("Searching for your Drive…", ((TextView) start.find("hwtv_info_devices_counter")).getText().toString());
        assertEquals("Cancel", ((TextView) start.find("b_connect")).getText().toString());
    }

    /** Starts the app and taps the dashboard's "Disconnect HUD": the scan screen. */
    private static AppStart scanScreen() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        RecyclerView menu = (RecyclerView) start.find("rv_widgets_settings");
        // Scrolls to the menu's last row so the "Disconnect HUD" entry is laid out and tap can
        // find its text.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        start.settle(300);
        start.tap("Disconnect HUD");
        return start;
    }

    /** Switches the phone's GPS location as the system reports it to the app's location listeners. */
    private static void location(AppStart start, boolean on) {
        // Only the GPS provider is switched; the 300 ms settle lets provider listeners update the
        // screen before the caller checks it.
        shadowOf((LocationManager) start.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        start.settle(300);
    }

    /** Switches the phone's Bluetooth as the system does: the adapter's state, then its broadcast. */
    private static void bluetooth(AppStart start, boolean on) {
        // The adapter state is set before the broadcast, so receivers that read it on
        // ACTION_STATE_CHANGED agree with the STATE_ON or STATE_OFF extra.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        start.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        start.settle(300);
    }
}
