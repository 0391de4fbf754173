package app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.network.packet.event.HudVersionEventPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** Firmware update from the device settings: the update shown and its download started; up to date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class FirmwareUpdateTest {

    private static AppStart openUpdateRow(String hudVersion) throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        HudVersionEventPacket version = new HudVersionEventPacket();   // the HUD reports its version
        version.setHudVersion(start.hud.productName + "&" + hudVersion);
        start.hud.send(version);
        start.settle(2000);
        start.tap("Settings");
        RecyclerView list = (RecyclerView) start.find("rv_device_settings");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);
        return start;
    }

    private static String text(AppStart start, String id) {
        return ((TextView) start.find(id)).getText().toString();
    }

    @Test
    public void olderHudShowsTheUpdateAndItsDownloadStarts() throws Exception {
        AppStart start = openUpdateRow("1.9.3");
        start.tap("v_red_dot");
        assertEquals("1.9.3", text(start, "textUpdateInfoCurrentValue"));
        assertEquals("Version 2.0.0 is available", text(start, "textUpdateInfoAvailableVersion"));
        start.tap("hwb_download_update_file");
        assertTrue(start.find("view_firmware_download_in_progress") != null);
    }

    @Test
    public void upToDateHudShowsUpToDate() throws Exception {
        AppStart start = openUpdateRow("2.0.0");
        assertTrue(start.find("v_red_dot") == null);
        assertTrue(start.find("Version 2.0.0 is up to date") != null);
    }
}
