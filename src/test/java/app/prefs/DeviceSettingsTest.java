package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import com.cydevia.network.packet.command.DisplaySpeedUintsCommandPacket;
import com.cydevia.packet.internal.OBDIIInternalPacket;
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
    private AppStart start;

    private SharedPreferences openSettings() throws Exception {
        start = new AppStart(false);
        start.launch();
        start.tap("b_device_setting");
        assertTrue(start.top() instanceof HwSettingActivity);
        assertNotNull(start.find("rv_device_settings"));
        return start.app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE);
    }

    @Test
    public void popUpChoicesAreStoredAndShownOnTheirRows() throws Exception {
        SharedPreferences prefs = openSettings();
        start.tap("Currency");
        start.tap("EUR");
        start.tap("Speed unit");
        start.tap("Kilometers");
        start.tap("Map provider");
        start.tap("Yandex");
        start.tap("Engine type");
        start.tap("Diesel");

        assertEquals(1, prefs.getInt("CURRENCY_TYPE", -1));
        assertEquals(0, prefs.getInt("SPEED_UNIT_TYPE", -1));
        assertEquals("Yandex", prefs.getString("MAP_PROVIDER_NAME", null));
        assertEquals(1, prefs.getInt("ENGINE_TYPE", -1));
        for (String shown : new String[] {"EUR", "km", "Yandex", "Diesel"}) {
            assertNotNull(shown + " shown", start.find(shown));
        }
        List<DisplaySpeedUintsCommandPacket> units = start.hud.received(DisplaySpeedUintsCommandPacket.class);
        assertEquals(0, units.get(units.size() - 1).getType());
    }

    @Test
    public void obdSwitchIsStoredAndSentToTheHud() throws Exception {
        SharedPreferences prefs = openSettings();
        SwitchCompat obd = (SwitchCompat) start.find("sw_value");
        boolean was = obd.isChecked();

        start.tap("sw_value");

        assertEquals(!was, prefs.getBoolean("OBD_II_AUTO_CONNECT", was));
        List<OBDIIInternalPacket> sent = start.hud.received(OBDIIInternalPacket.class);
        assertEquals(!was, sent.get(sent.size() - 1).getConnect());
    }
}
