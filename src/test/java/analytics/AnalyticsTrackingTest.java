package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrovel.drive.HwApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usage analytics: app starts, a HUD connect, an update and a settings change reach both clients. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackingTest {

    @Test
    public void startsConnectUpdateAndSettingChangeReachBothClients() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TrackingDispatcher dispatcher = ((HwApplication) context).analyticsManager;

        // Two starts (the app's own, then one more): the counter counts them and the first one seeds
        // the user properties.
        dispatcher.onAppStarted();
        assertEquals(2, context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getInt("number_of_launches", 0));
        AmplitudeClient amplitude = Amplitude.getInstance();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        JSONObject props = amplitude.getUserProperties();
        assertEquals(2, props.getInt("Number of launches"));
        assertFalse(props.getBoolean("Have device"));
        assertEquals("2", firebase.getUserProperties().get("number_of_launches"));

        // HUD paired and connected (as HudConnection reports it), an update installed, units set to mph.
        dispatcher.onError("HUD-One");
        dispatcher.onRecordingChanged(true);
        dispatcher.onRefresh();
        dispatcher.onScreenChanged("2.4.1");
        dispatcher.onCounterChanged(1);

        props = amplitude.getUserProperties();
        assertEquals("HUD-One", props.getString("Device name"));
        assertTrue(props.getBoolean("Have device"));
        assertEquals("mph", props.getString("Units"));
        List<AmplitudeClient.Event> events = amplitude.getEvents();
        assertEquals("Device connected", events.get(events.size() - 2).type);
        AmplitudeClient.Event update = events.get(events.size() - 1);
        assertEquals("Update successful", update.type);
        assertEquals("2.4.1", update.properties.getString("build_number"));

        Map<String, String> fbProps = firebase.getUserProperties();
        assertEquals("hud-one", fbProps.get("device_name"));
        assertEquals("true", fbProps.get("have_device"));
        assertEquals("mph", fbProps.get("units"));
        List<FirebaseAnalytics.Event> fbEvents = firebase.getEvents();
        assertEquals("device_connected", fbEvents.get(fbEvents.size() - 2).name);
        FirebaseAnalytics.Event fbUpdate = fbEvents.get(fbEvents.size() - 1);
        assertEquals("update_successful", fbUpdate.name);
        assertEquals("2.4.1", fbUpdate.params.getString("build_number"));
    }
}
