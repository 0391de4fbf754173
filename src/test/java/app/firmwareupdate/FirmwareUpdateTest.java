/*
 * Each test launches the app, has the HUD report a version, and opens the device settings list at
 * its last row, where the update entry sits. An older version shows the red dot, the available
 * version and the download. The install then sends Bluetooth-disable and update commands and waits
 * for the phone to join the HUD's Wi-Fi, and the uploaded bytes must equal the downloaded file. An
 * equal version shows no dot. An unwritable target path shows the download error view.
 */
package app.firmwareupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.network.packet.command.BluetoothDisableCommandPacket;
import com.cydevia.network.packet.command.SoftwareUpdateCommandPacket;
import com.cydevia.network.packet.event.HudVersionEventPacket;

import hud.HudGattLink;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import server.upload.UploadPeer;
import start.AppStart;

/** Firmware update from the device settings: shown, downloaded and installed; up to date; a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class FirmwareUpdateTest {

    private static AppStart openUpdateRow(String hudVersion) throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        HudVersionEventPacket version = new HudVersionEventPacket();   // the HUD reports its version
        // The event carries the product name and the version joined by "&", e.g.
        // productName&1.9.3.
        version.setHudVersion(start.hud.productName + "&" + hudVersion);
        start.hud.send(version);
        // Two seconds let the version event be handled before the Settings tab is opened and the
        // update row is built.
        start.settle(2000);
        start.tap("Settings");
        RecyclerView list = (RecyclerView) start.find("rv_device_settings");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        start.settle(300);
        return start;
    }

    private static boolean waitFor(AppStart start, String name) {
        // Polls up to 15 times at 500 ms (about 7.5 s) and returns false rather than throwing if
        // the view never appears.
        for (int i = 0; i < 15 && start.find(name) == null; i++) start.settle(500);
        return start.find(name) != null;
    }

    /** The view named is shown and laid out at a size, as drawn on screen. */
    private static boolean laidOut(AppStart start, String name) {
        start.settle(300);
        View view = start.find(name);
        // A view can be found yet be unmeasured; a positive width and height show it was really
        // laid out.
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The phone joins the Wi-Fi the HUD opens (named like the HUD), as the system would report it. */
    private static void joinHudWifi(Application app) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set to HudGattLink.NAME, the same name the HUD link uses, so the joined
        // network matches the HUD.
        shadowOf(info).setSSID(HudGattLink.NAME);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Both the Wi-Fi info and the network state are set before the broadcast. Receivers that
        // query the managers on CONNECTIVITY_ACTION then already see a connected Wi-Fi network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void olderHudShowsTheUpdateDownloadsAndInstallsIt() throws Exception {
        AppStart start = openUpdateRow("1.9.3");
        start.tap("v_red_dot");
        assertEquals("1.9.3", ((TextView) start.find("textUpdateInfoCurrentValue")).getText().toString());
        assertEquals("Version 2.0.0 is available", ((TextView) start.find("textUpdateInfoAvailableVersion")).getText().toString());

        start.tap("hwb_download_update_file");
        assertTrue(waitFor(start, "btnDownloadRequire"));
        File update = new File(start.app.getFilesDir(), "HUD/update.dat");
        // The downloaded bytes are kept to compare against the size in the update command and
        // against the last upload.
        byte[] firmware = Files.readAllBytes(update.toPath());

        start.tap("btnDownloadRequire");
        assertTrue(laidOut(start, "textFirmwareInstallDescription"));   // the install progress: joining the HUD's Wi-Fi
        assertEquals(1, start.hud.received(BluetoothDisableCommandPacket.class).size());
        assertEquals(firmware.length, start.hud.received(SoftwareUpdateCommandPacket.class).get(0).getSize());
        UploadPeer peer = AppStart.uploadPeer();
        // Uploads are counted before joining, so awaitUploads waits for one new upload rather than
        // passing on earlier ones.
        int uploads = peer.uploads.size();
        joinHudWifi(start.app);
        start.settle(300);
        assertTrue(peer.awaitUploads(uploads + 1, 5000));
        assertTrue(waitFor(start, "view_firmware_install_success"));
        assertTrue(laidOut(start, "btnInstallationRestart"));
        assertArrayEquals(firmware, peer.uploads.get(peer.uploads.size() - 1));
    }

    @Test
    public void upToDateHudShowsUpToDate() throws Exception {
        AppStart start = openUpdateRow("2.0.0");
        assertTrue(start.find("v_red_dot") == null);
        assertTrue(start.find("Version 2.0.0 is up to date") != null);
    }

    @Test
    public void failedDownloadShowsItsError() throws Exception {
        AppStart start = openUpdateRow("1.9.3");
        start.tap("v_red_dot");
        // A directory at update.dat/in-use makes update.dat itself a directory, so writing the
        // firmware file there fails and the error path runs.
        assertTrue(new File(start.app.getFilesDir(), "HUD/update.dat/in-use").mkdirs());   // the file cannot be written
        start.tap("hwb_download_update_file");
        assertTrue(waitFor(start, "view_firmware_download_error"));
        assertTrue(laidOut(start, "Try again"));
        assertTrue(laidOut(start, "btnLearnMoreHudViews"));
        // The learn-more button's top at or below Try again's bottom means the two are stacked
        // vertically without overlapping.
        assertTrue(start.find("btnLearnMoreHudViews").getTop() >= start.find("Try again").getBottom());   // one below the other
    }
}
