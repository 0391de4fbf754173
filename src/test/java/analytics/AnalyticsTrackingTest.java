package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.renrovel.drive.HwApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppStart;

/**
 * Usage analytics from the app's own jobs: the start counts the launch and reports it, the HUD's
 * connect logs "Device connected", and moving the Dashboard's brightness slider reports the new level,
 * to both analytics clients. Checked through the Amplitude stand-in; the real Firebase Analytics client
 * (firebase-analytics 21.3.0) runs the same calls but exposes nothing to read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class AnalyticsTrackingTest {

    @Test
    public void startConnectAndBrightnessChangeReachBothClients() throws Exception {
        AmplitudeClient amplitude = Amplitude.getInstance();
        int before = amplitude.getEvents().size();
        AppStart start = new AppStart(false);
        start.launch();
        Context app = start.app;

        // Start: HwApplication counted it and both clients were told.
        assertEquals(1, app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getInt("number_of_launches", 0));
        assertEquals(1, amplitude.getUserProperties().getInt("Number of launches"));

        // Connect: the stand-in HUD answered the link, HudConnection's keep-alive started.
        assertTrue(start.hud.isConnected());
        List<String> types = new ArrayList<>();
        for (AmplitudeClient.Event e : amplitude.getEvents().subList(before, amplitude.getEvents().size())) types.add(e.type);
        assertTrue(types.toString(), types.contains("Device connected"));

        // Settings change: a tap near the right end of the brightness slider (the first slider of the tab).
        View seek = start.find("seek_value");
        long t = SystemClock.uptimeMillis();
        float x = seek.getWidth() * 0.9f, y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        start.settle(300);
        int level = app.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).getInt("MAN_BRIGHTNESS_VALUE", 160);
        assertNotEquals(160, level);
        JSONObject props = amplitude.getUserProperties();
        assertEquals(level, props.getInt("Brightness level"));
    }

    /** A later start counts on from the stored number and no longer seeds the user properties (first-launch flag). */
    @Test
    public void laterStartCountsOnWithoutSeedingAgain() throws Exception {
        HwApplication app = (HwApplication) RuntimeEnvironment.getApplication();
        AmplitudeClient amplitude = Amplitude.getInstance();
        assertFalse(app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getBoolean("launched_app", true));

        app.analyticsManager.onRecordingChanged(true);  // a HUD paired since the first start
        app.analyticsManager.onAppStarted();

        assertEquals(2, app.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getInt("number_of_launches", 0));
        assertEquals(2, amplitude.getUserProperties().getInt("Number of launches"));
        assertTrue(amplitude.getUserProperties().getBoolean("Have device"));
    }
}
