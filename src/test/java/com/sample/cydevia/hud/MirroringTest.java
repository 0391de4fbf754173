/*
 * Taps through Settings to pick a screen-mirroring mode, then answers the screen-capture request
 * that the settings activity starts (request code 3) with RESULT_OK. Window frames are pushed into
 * the cast service with WindowFrames.feed, and the JPEG frames collected in the static
 * CydeviaCastNative.frames list are inspected. The frames list and the shadow's tethered
 * interfaces are static and so outlive a test. The frame-reading tests clear frames first, and
 * hotspotOff empties the interface list after every test.
 */
package com.sample.cydevia.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.widget.EditText;

import castnative.CydeviaCastNative;
import com.cydevia.network.packet.command.CydeviaModeCommandPacket;

import hud.ShadowHotspotConnectivity;
import hud.WindowFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import start.AppStart;

/** Mirroring from the device settings: choosing a casting mode binds the service, a granted capture streams. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class MirroringTest {

    @After
    public void hotspotOff() {
        ShadowHotspotConnectivity.tetheredIfaces = new String[0];
    }

    private static Bitmap lastFrame() {
        // Decodes the newest frame so its pixel size can be checked; it would fail on an empty
        // list.
        byte[] jpeg = CydeviaCastNative.frames.get(CydeviaCastNative.frames.size() - 1);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void castingModeAndGrantedCaptureStreamFramesUntilOff() throws Exception {
        CydeviaCastNative.frames.clear();
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Settings");
        start.tap("Screen mirroring");
        start.tap("Wi-Fi cast");

        Activity settings = start.top();
        // Choosing Wi-Fi cast makes the settings activity start the capture request; this takes
        // that pending request from the shadow.
        ShadowActivity.IntentForResult capture = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(3, capture.requestCode);
        SampleCydeviaCastService service = start.app.getCasterService();
        // The cast service already exists once a mode is chosen, but it only broadcasts after the
        // capture result arrives and the looper has settled.
        assertFalse(service.broadcasting);
        shadowOf(settings).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        start.settle(300);
        assertTrue(service.broadcasting);

        View window = settings.getWindow().getDecorView();
        WindowFrames.feed(service, window);
        int width = lastFrame().getWidth();
        assertEquals(240, lastFrame().getHeight());
        // Frames are 240 px high and narrower than that, strictly between 0 and 240 px wide.
        assertTrue(width > 0 && width < 240);
        // After a width correction of 50 the next frame must be wider than the first one, which is
        // why the first width was kept.
        start.app.applyMirroringWidthCorrection(50f);
        start.settle(100);
        WindowFrames.feed(service, window);
        assertTrue(lastFrame().getWidth() > width);

        start.tap("Screen mirroring");
        start.tap("Off");
        assertFalse(service.broadcasting);
        int frames = CydeviaCastNative.frames.size();
        WindowFrames.feed(service, window);
        // After Off, feeding the window adds no frame, so the count stays where it was.
        assertEquals(frames, CydeviaCastNative.frames.size());
    }

    @Test
    public void hotspotModeWithTypedCredentialsStreamsOnceTheHudJoins() throws Exception {
        CydeviaCastNative.frames.clear();
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Settings");
        start.tap("Screen mirroring");
        start.tap("Hotspot");
        // The shadow reports one tethered interface, set before the continue button is tapped.
        ShadowHotspotConnectivity.tetheredIfaces = new String[] {"wlan1"};
        ((EditText) start.find("alert_hotspot_name_edittext")).setText("car-net");
        ((EditText) start.find("alert_hotspot_password_edittext")).setText("secret12");
        start.tap("alert_continue_button");

        Activity settings = start.top();
        ShadowActivity.IntentForResult capture = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(3, capture.requestCode);
        shadowOf(settings).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        start.settle(300);
        WindowFrames.feed(start.app.getCasterService(), settings.getWindow().getDecorView());
        // frames was cleared at the start and the window was fed once, so exactly one frame means
        // the hotspot path streams.
        assertEquals(1, CydeviaCastNative.frames.size());
    }

    @Test
    public void notificationStopEndsTheStreamAndTellsTheHudAsOffDoes() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        start.tap("Settings");
        start.tap("Screen mirroring");
        start.tap("Wi-Fi cast");
        Activity settings = start.top();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        start.settle(300);
        SampleCydeviaCastService service = start.app.getCasterService();
        assertTrue(service.broadcasting);

        NotificationManager notifications = start.app.getSystemService(NotificationManager.class);
        // The first action of notification id 3 is fired as the user would from the shade.
        // Afterwards broadcasting is off, the app holds no caster service, and the last mode
        // packet sent to the HUD carries mode 0.
        shadowOf(notifications).getNotification(3).actions[0].actionIntent.send();
        start.settle(300);

        assertFalse(service.broadcasting);
        assertNull(start.app.getCasterService());
        List<CydeviaModeCommandPacket> modes = start.hud.received(CydeviaModeCommandPacket.class);
        assertEquals(0, modes.get(modes.size() - 1).getMode());
    }
}
