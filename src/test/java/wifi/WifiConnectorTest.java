/*
 * Starts a local UploadPeer, points the app's UPLOAD_HOST preference at it and makes the shadowed
 * WifiManager report the HUD's SSID. The test then checks that a WifiConnector with autoConnect
 * set uploads the whole file once a connected-Wi-Fi broadcast arrives. The handler given to the
 * connector records each message code in codes. It runs on the main looper, which the test idles
 * by hand so that the broadcast and those messages are delivered. The peer is stopped after every
 * test.
 */
package wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import server.upload.UploadPeer;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
    private static final String HUD_SSID = "RENROVEL Drive 01";
    private UploadPeer peer;
    private Application app;
    /**
     * Message codes the connector sent to its handler, in arrival order.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        peer = UploadPeer.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit()
                .putString("UPLOAD_HOST", peer.host()).commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(HUD_SSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    @Test
    public void joiningTheHudWifiUploadsTheFile() throws Exception {
        byte[] firmware = new byte[25000];
        // A fixed seed gives the same 25000 bytes on every run, so a failed comparison can be
        // repeated.
        new Random(7).nextBytes(firmware);
        File file = new File(app.getFilesDir(), "update.dat");
        Files.write(file.toPath(), firmware);

        WifiConnector connector = new WifiConnector(app,
                new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)), HUD_SSID);
        connector.filePath = file.getAbsolutePath();
        connector.fileSize = file.length();
        connector.autoConnect = true;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This broadcast is what sets the connector going; the idle below delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(peer.awaitUploads(1, 5000));
        assertArrayEquals(firmware, peer.uploads.get(0));
        assertTrue(peer.check(firmware.length));
        // Waits up to about one second (100 rounds of 10 ms) for code 2, idling the looper each
        // round so that messages posted meanwhile are handled.
        for (int i = 0; i < 100 && !codes.contains(2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first code must be 0, 4 must appear and the last must be 2; the message prints the
        // codes actually received.
        assertTrue(codes.toString(), codes.get(0) == 0 && codes.contains(4) && codes.get(codes.size() - 1) == 2);
    }
}
